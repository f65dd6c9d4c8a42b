/*
 * Builds a JasperReports listing that shows, for each expense row returned by a caller-supplied
 * query, four payment totals: paid and cancelled, each split in two by the plan account of the
 * commitment's liquidations. The constructor stores the query, titles and date range, and opens a
 * progress dialog at once. exibirRelatorio then calls getRelatorio, which walks the query rows,
 * runs four sum queries per row and collects Tabela beans. It then reads the organ's name and
 * logo, fills /rpt/despesasubelementoRPSISTN.jasper, and either shows the result or prints it. The
 * dialog is disposed at the end of exibirRelatorio, so an instance is meant for a single report
 * run.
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

public class RptDespesaSubelementoRPSISTN {

    private Acesso acesso;
    private DlgProgresso janelaProgresso;
    /**
     * Listing query. Each row must have at least five columns: 0 element, 1 expense id used by the
     * sum queries, 2 subelement, 3 subcategory, 4 category.
     */
    private String sql = "";
    private String titulo = "";
    private String subTitulo = "";
    private Boolean exibir = true;
    /**
     * Both dates are pasted as-is into BETWEEN clauses, so they must already be in a form the SQL
     * accepts, like the Util.parseSqlDate values used as defaults.
     */
    private String dataInicial;
    private String dataFinal;

    /**
     * Shows the progress dialog immediately, before any query runs, so the caller sees feedback
     * while exibirRelatorio does its work on the same thread.
     */
    public RptDespesaSubelementoRPSISTN(Dialog principal, Acesso acesso, Boolean exibir, String sql, String titulo, String subTitulo, String cabecalho, String dataInicial, String dataFinal, int ano) {
        this.acesso = acesso;
        this.exibir = exibir;
        this.sql = sql;
        this.titulo = titulo;
        this.subTitulo = subTitulo;
        // A null start date falls back to the first day of the exercise year in AccountingDialogs.exercicio.
        if (dataInicial == null) {
            this.dataInicial = Util.parseSqlDate("01/01/" + AccountingDialogs.exercicio);
        }else{
            this.dataInicial = dataInicial;
        }
        // A null end date likewise becomes 31/12 of the exercise year, so passing both as null
        // covers the full year.
        if (dataFinal == null) {
            this.dataFinal = Util.parseSqlDate("31/12/" + AccountingDialogs.exercicio);
        }else{
            this.dataFinal = dataFinal;
        }
        // The range starts at 0..0; getRelatorio sets the maximum only once the row count is
        // known.
        janelaProgresso = new DlgProgresso(principal, 0, 0);
        janelaProgresso.getLabel().setText("Preparando relatório...");
        janelaProgresso.setMinProgress(0);
        janelaProgresso.setVisible(true);
        // Forces an immediate repaint so the label is drawn before the long-running queries block
        // the thread.
        janelaProgresso.update(janelaProgresso.getGraphics());
    }

    public synchronized void exibirRelatorio() {
        String nomeSecretaria = null;
        String setor = null;
        String cidade = null;
        String estado = null;
        String nomeOrgao = null;
        // Runs all data queries first; the progress bar advances during this call, before the
        // organ lookup.
        List l = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(l);
        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sqlOrgao);
        byte[] bytes = null;
        try {
            // Only the first row is read. If no row comes back or the query fails, the exception
            // is caught and the name, state and logo stay null, but the report is still filled.
            rs.next();
            nomeOrgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            bytes = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no logo bytes the icon has no image, so the "logo" parameter is null.
        ImageIcon logotipo = new ImageIcon();
        if (bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
        }
        // Footer text is the user's name, a dash, and today's date in Brazilian format.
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
            // The compiled template is loaded from the classpath.
            java.io.InputStream arquivo = this.getClass().getResourceAsStream("/rpt/despesasubelementoRPSISTN.jasper");
            jp = JasperFillManager.fillReport(arquivo, parametros, dataSource);
            // exibir true opens a viewer that does not end the application when closed. Otherwise
            // the progress dialog is hidden and the report goes straight to the printer without a
            // print dialog.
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
        // Runs on both the success and the failure path, so the dialog never stays open after this
        // call.
        janelaProgresso.dispose();

    }

    /**
     * Each query row issues four further sum queries, so N rows cost 4N+1 round trips. The
     * progress maximum is size-1 so the last index reaches it. An empty result sets it to -1,
     * skips the loop and yields an empty list.
     */
    public List getRelatorio() {

        List l = new ArrayList();
        Vector v = acesso.getVector(sql);
        janelaProgresso.setMaxProgress((v.size() - 1));
        for (int i = 0; i < v.size(); i++) {
            janelaProgresso.setProgress(i);
            Tabela tabela = new Tabela();
            Object[] arr = (Object[]) v.get(i);
            tabela.setElemento(Util.extrairStr(arr[0]));
            tabela.setSubelemento(Util.extrairStr(arr[2]));
            tabela.setSubcategoria(Util.extrairStr(arr[3]));
            tabela.setCategoria(Util.extrairStr(arr[4]));
            // Column 1, the expense id, feeds all four sums and is not placed in the bean itself.
            tabela.setPagop(getPagoProcessado(Util.extrairStr(arr[1])));
            tabela.setPagonp(getPagoNaoProcessado(Util.extrairStr(arr[1])));
            tabela.setCanceladop(getCanceladoProcessado(Util.extrairStr(arr[1])));
            tabela.setCanceladonp(getCanceladoNaoProcessado(Util.extrairStr(arr[1])));
            l.add(tabela);
        }
        return l;

    }

    /**
     * Sums payments with ANULACAO = 'N' in the exercise and the date range, for the listed
     * commitment types, where the commitment has at least one liquidation on plan account
     * '212160201'. The filter on D.ID_DESPESA drops rows without a matching expense, so the LEFT
     * JOIN acts like an inner join. SUM always yields one row, so v.get(0) exists even when
     * nothing matches; its value is then SQL NULL, passed to Util.extrairDouble.
     */
    public double getPagoProcessado(String idDespesa) {
        String consulta = "";

        consulta = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "LEFT join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                "WHERE D.ID_DESPESA = " + Util.quotarStr(idDespesa) + "\n" +
                "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND P.DATA BETWEEN " + dataInicial + " AND " + dataFinal + "\n" +
                "AND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                "WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO = '212160201') AND P.ANULACAO = 'N'\n" +
                "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";
        Vector v = acesso.getVector(consulta);
        Object[] o = (Object[]) v.get(0);
        return Util.extrairDouble(o[0]);
    }

    /**
     * Same as getPagoProcessado except that the EXISTS looks for a liquidation on any other
     * account. A commitment with liquidations on both kinds of account passes both checks, so its
     * payments appear in both paid columns.
     */
    public double getPagoNaoProcessado(String idDespesa) {
        String consulta = "";

        consulta = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "LEFT join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                "WHERE D.ID_DESPESA = " + Util.quotarStr(idDespesa) + "\n" +
                "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND P.DATA BETWEEN " + dataInicial + " AND " + dataFinal + "\n" +
                "AND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                "WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO <> '212160201') AND P.ANULACAO = 'N'\n" +
                "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";
        Vector v = acesso.getVector(consulta);
        Object[] o = (Object[]) v.get(0);
        return Util.extrairDouble(o[0]);
    }

    /**
     * Cancelled counterpart of getPagoNaoProcessado: it keeps only payments with ANULACAO = 'S'
     * and a liquidation on an account other than '212160201'.
     */
    public double getCanceladoNaoProcessado(String idDespesa) {
        String consulta = "";

        consulta = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "LEFT join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                "WHERE D.ID_DESPESA = " + Util.quotarStr(idDespesa) + "\n" +
                "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND P.DATA BETWEEN " + dataInicial + " AND " + dataFinal + "\n" +
                "AND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                "WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO <> '212160201') AND (P.ANULACAO = 'S')\n" +
                "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";
        Vector v = acesso.getVector(consulta);
        Object[] o = (Object[]) v.get(0);
        return Util.extrairDouble(o[0]);
    }

    /**
     * Cancelled counterpart of getPagoProcessado: it keeps only ANULACAO = 'S' payments whose
     * commitment has a liquidation on '212160201'.
     */
    public double getCanceladoProcessado(String idDespesa) {
        String consulta = "";

        consulta = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "LEFT join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                "WHERE D.ID_DESPESA = " + Util.quotarStr(idDespesa) + "\n" +
                "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND P.DATA BETWEEN " + dataInicial + " AND " + dataFinal + "\n" +
                "AND EXISTS (SELECT 1 FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                "WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND PC.ID_PLANO = '212160201') AND (P.ANULACAO = 'S')\n" +
                "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";
        Vector v = acesso.getVector(consulta);
        Object[] o = (Object[]) v.get(0);
        return Util.extrairDouble(o[0]);
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters. Template fields must
     * therefore match property names such as pagop, pagonp, canceladop and canceladonp, not the
     * private field names.
     */
    public class Tabela {

        private String subelemento;
        private String elemento;
        private double pagoNaoProcessado;
        private double pagoProcessado;
        private double canceladoNaoProcessado;
        private double canceladoProcessado;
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

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public String getSubelemento() {
            return subelemento;
        }

        public void setSubelemento(String subelemento) {
            this.subelemento = subelemento;
        }

        public double getCanceladonp() {
            return canceladoNaoProcessado;
        }

        public void setCanceladonp(double canceladonp) {
            this.canceladoNaoProcessado = canceladonp;
        }

        public double getCanceladop() {
            return canceladoProcessado;
        }

        public void setCanceladop(double canceladop) {
            this.canceladoProcessado = canceladop;
        }

        public double getPagonp() {
            return pagoNaoProcessado;
        }

        public void setPagonp(double pagonp) {
            this.pagoNaoProcessado = pagonp;
        }

        public double getPagop() {
            return pagoProcessado;
        }

        public void setPagop(double pagop) {
            this.pagoProcessado = pagop;
        }

    }

}
