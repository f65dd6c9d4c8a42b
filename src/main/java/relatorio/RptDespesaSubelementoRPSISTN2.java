/*
 * Builds a JasperReports listing that shows, for each expense row of a caller-supplied query,
 * amounts committed, liquidated and paid within the date range, plus a processed and unprocessed
 * split taken over the whole exercise. The constructor stores the query, titles and date range,
 * and shows a progress dialog. exibirRelatorio calls getRelatorio, which runs five sum queries per
 * row (getEmpenhado, getLiquidado and getPagamento one each, getResto two) and collects Tabela
 * beans. It then reads the organ's name and logo, fills /rpt/despesasubelementoSISTN.jasper, and
 * views or prints it. The dialog is disposed when exibirRelatorio ends, so each instance serves
 * one run.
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

public class RptDespesaSubelementoRPSISTN2 {

    private Acesso acesso;
    private DlgProgresso janelaProgresso;
    /**
     * Listing query. Each row needs at least five columns: 0 function, 1 expense id used by every
     * sum, 2 resource, 3 subcategory, 4 category.
     */
    private String sql = "";
    private String titulo = "";
    private String subTitulo = "";
    private Boolean exibir = true;
    /**
     * Concatenated directly into BETWEEN clauses, so the values must already be SQL-ready, like
     * the Util.parseSqlDate defaults.
     */
    private String dataInicial;
    private String dataFinal;

    /**
     * The dialog appears right away, before any data is read.
     */
    public RptDespesaSubelementoRPSISTN2(Dialog principal, Acesso acesso, Boolean exibir, String sql, String titulo, String subTitulo, String cabecalho, String dataInicial, String dataFinal, int ano) {
        this.acesso = acesso;
        this.exibir = exibir;
        this.sql = sql;
        this.titulo = titulo;
        this.subTitulo = subTitulo;
        // With null dates the range covers the whole year in AccountingDialogs.exercicio.
        if (dataInicial == null) {
            this.dataInicial = Util.parseSqlDate("01/01/" + AccountingDialogs.exercicio);
        }else{
            this.dataInicial = dataInicial;
        }
        if (dataFinal == null) {
            this.dataFinal = Util.parseSqlDate("31/12/" + AccountingDialogs.exercicio);
        }else{
            this.dataFinal = dataFinal;
        }
        janelaProgresso = new DlgProgresso(principal, 0, 0);
        janelaProgresso.getLabel().setText("Preparando relat\u00f3rio...");
        janelaProgresso.setMinProgress(0);
        janelaProgresso.setVisible(true);
        // Repaints at once so the message is visible while the queries block the thread.
        janelaProgresso.update(janelaProgresso.getGraphics());
    }

    public synchronized void exibirRelatorio() {
        String nomeSecretaria = null;
        String setor = null;
        String cidade = null;
        String estado = null;
        String nomeOrgao = null;
        // The data is built first, which drives the progress bar, and the organ header is looked
        // up afterwards.
        List relatorio2 = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(relatorio2);
        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sqlOrgao);
        byte[] bytes = null;
        try {
            // Reads only the first row. A missing row or a failed query is caught and logged, and
            // the affected parameters stay null.
            rs.next();
            nomeOrgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            bytes = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // Without logo bytes the image stays null, and so does the "logo" parameter.
        ImageIcon logotipo = new ImageIcon();
        if (bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
        }
        String usuario = AccountingDialogs.RefData.name + " - ";
        String usuario_data = usuario + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", nomeOrgao);
        parametros.put("logo", logotipo.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", nomeSecretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subTitulo);

        JasperPrint jp = null;
        try {
            java.io.InputStream arquivo = this.getClass().getResourceAsStream("/rpt/despesasubelementoSISTN.jasper");
            jp = JasperFillManager.fillReport(arquivo, parametros, dataSource);
            // true opens a viewer that does not exit the application on close. false hides the
            // progress dialog and prints with no print dialog.
            if (exibir) {
                JasperViewer jv = new JasperViewer(jp, false);
                jv.setVisible(true);
            } else {
                janelaProgresso.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on both success and failure, closing the dialog opened by the constructor.
        janelaProgresso.dispose();

    }

    /**
     * The progress maximum is size-1 so the final index fills the bar. With no rows it is -1, the
     * loop is skipped and the report gets an empty list. N rows cost 5N+1 queries.
     */
    public List getRelatorio() {

        List l = new ArrayList();
        Vector v = acesso.getVector(sql);
        janelaProgresso.setMaxProgress((v.size() - 1));
        for (int i = 0; i < v.size(); i++) {
            janelaProgresso.setProgress(i);
            Tabela tabela = new Tabela();
            Object[] arr = (Object[]) v.get(i);
            tabela.setFuncao(Util.extrairStr(arr[0]));
            tabela.setRecurso(Util.extrairStr(arr[2]));
            tabela.setSubcategoria(Util.extrairStr(arr[3]));
            tabela.setCategoria(Util.extrairStr(arr[4]));
            // Column 1, the expense id, is the key for every sum and is not itself stored in the
            // bean.
            double empenhado = getEmpenhado(Util.extrairStr(arr[1]));
            double liquidado = getLiquidado(Util.extrairStr(arr[1]));
            double pago = getPagamento(Util.extrairStr(arr[1]));
            tabela.setEmpenhado(empenhado);
            tabela.setLiquidado(liquidado);
            tabela.setPago(pago);
            // getResto returns the processed amount at index 0 and the unprocessed amount at index
            // 1, so the two setters read the indexes in that order.
            Double[] resto = getResto(Util.extrairStr(arr[1]));
            tabela.setNprocessado(resto[1]);
            tabela.setProcessado(resto[0]);
            l.add(tabela);
        }
        return l;

    }

    /**
     * Sums EMO and EOA commitments of the exercise dated within the range. The inner joins require
     * the ficha's function to have a parent function row, so a commitment whose function has no
     * parent is left out of the total.
     */
    public double getEmpenhado(String idDespesa) {
        String filtroData = " AND EM.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
        String consulta = "";
        consulta = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n" +
                "\n" +
                "WHERE EM.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND EM.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                "AND D.ID_DESPESA = " + Util.quotarStr(idDespesa) + filtroData;
        Vector v = acesso.getMatrizPura(consulta);
        // SUM always returns one row, so index 0 exists even when nothing matches; its value is
        // then SQL NULL, handed to Util.extrairDouble.
        Object[] o = (Object[]) v.get(0);
        return Util.extrairDouble(o[0]);
    }

    /**
     * filtroData stays empty, so both sums cover the whole exercise and ignore the chosen date range.
     * The first sum is EMR commitments. The second is liquidations dated in the exercise year on
     * EMR or SER commitments. For example, 1000 committed and 600 liquidated give processado 600
     * and não processado 400.
     */
    public Double[] getResto(String idDespesa) {
        String filtroData = "";
        String consulta = "";
        consulta = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n" +
                "\n" +
                "WHERE EM.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND EM.TIPO_DESPESA IN ('EMR')\n" +
                "AND D.ID_DESPESA = " + Util.quotarStr(idDespesa) + filtroData;
        Vector v = acesso.getMatrizPura(consulta);
        Object[] o = (Object[]) v.get(0);
        double value1 = Util.extrairDouble(o[0]);
        // segundo select
        String consulta2 = "";
        consulta2 = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LIQUIDACAO L \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n" +
                "WHERE EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio + "\n" +
                "AND EM.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND EM.TIPO_DESPESA IN ('EMR', 'SER')\n" +
                "AND D.ID_DESPESA = " + Util.quotarStr(idDespesa) + filtroData;
        Vector v2 = acesso.getMatrizPura(consulta2);
        Object[] o2 = (Object[]) v2.get(0);
        double value2 = Util.extrairDouble(o2[0]);
        double naoProcessado = value1 - value2; // não processado = total empenhado em restos menos o liquidado
        // Index 0 holds the liquidated part (value2) and index 1 the remainder. getRelatorio
        // depends on this order.
        Double[] resto = new Double[2];
        resto[0] = value2;
        resto[1] = naoProcessado;
        return resto;
    }

    /**
     * Keeps liquidations whose date falls both in the exercise year and in the range, so only the
     * overlap counts. With exercise 2023 and a range from 01/12/2022 to 31/01/2023, only the
     * January liquidations are summed. It has no ANULACAO condition, and it keeps types EMO, EOA,
     * SEO and SOA.
     */
    public double getLiquidado(String idDespesa) {
        String filtroData = " AND L.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
        String consulta = "";
        consulta = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LIQUIDACAO L \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n" +
                "WHERE EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio + "\n" +
                "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND D.ID_DESPESA = " + Util.quotarStr(idDespesa) + filtroData;
        Vector v = acesso.getMatrizPura(consulta);
        Object[] o = (Object[]) v.get(0);
        return Util.extrairDouble(o[0]);
    }

    /**
     * Filters on the payment's exercise field plus the date range, not on the year of the date. It
     * has no ANULACAO condition, so every payment row of the listed commitment types counts,
     * whichever way it is flagged.
     */
    public double getPagamento(String idDespesa) {
        String filtroData = " AND P.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
        String consulta = "";
        consulta = "SELECT SUM(P.VALOR)\n" +
                "FROM CONTABIL_PAGAMENTO P \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n" +
                "WHERE P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND D.ID_DESPESA = " + Util.quotarStr(idDespesa) + filtroData;
        Vector v = acesso.getMatrizPura(consulta);
        Object[] o = (Object[]) v.get(0);
        return Util.extrairDouble(o[0]);
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads values through the getters. Template
     * fields must match the property names (funcao, recurso, empenhado, liquidado, pago,
     * processado, nprocessado, subcategoria, categoria).
     */
    public class Tabela {

        private String recurso;
        private double empenhado;
        private String funcao;
        private double liquidado;
        private double pago;
        private double nprocessado;
        private double processado;
        private String subcategoria;
        private String categoria;

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getSubcategoria() {
            return subcategoria;
        }

        public void setSubcategoria(String subcategoria) {
            this.subcategoria = subcategoria;
        }

        public double getNprocessado() {
            return nprocessado;
        }

        public void setNprocessado(double nprocessado) {
            this.nprocessado = nprocessado;
        }

        public double getProcessado() {
            return processado;
        }

        public void setProcessado(double processado) {
            this.processado = processado;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getEmpenhado() {
            return empenhado;
        }

        public void setEmpenhado(double empenhado) {
            this.empenhado = empenhado;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

    }

}
