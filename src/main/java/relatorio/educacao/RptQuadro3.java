/*
 * Builds a quarterly report of commitments per budget line for resources marked QUADRO 3, leaving
 * out aplicacao codes that start with '0111', and then shows it in a viewer or prints it. The
 * constructor turns the two period texts into SQL date strings and opens a progress dialog, which
 * only exibirRelatorio disposes of, so that call must follow. exibirRelatorio calls getRelatorio,
 * which runs one grouped budget query and then, for each row, four quarter queries and one
 * paid-to-date query, and fills a Tabela bean per row. The beans, the organ header and the static
 * accounting settings then feed a compiled Jasper template.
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

public class RptQuadro3 {

    private Acesso acesso;
    private DlgProgresso dialogoProgresso;
    private int numero;
    private String tipo;
    private String observacao;
    /**
     * The two date fields hold the period after Util.extrairDate and Util.parseSqlDate and are
     * concatenated unchanged into the helper queries. The *Texto fields keep the caller's text and
     * are used only for the title parameter.
     */
    private String dataFim;
    private String dataInicio;
    private String periodoFimTexto;
    private String periodoInicioTexto;
    /**
     * True opens the viewer and false prints directly. exibirRelatorio unboxes this value, so the
     * caller must not pass null.
     */
    private Boolean visualizar = true;

    public RptQuadro3(Acesso acesso, Boolean visualizar, int numero, String tipo, String periodoInicio, String periodoFim) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.numero = numero;
        this.tipo = tipo;
        this.dataInicio = Util.parseSqlDate(Util.extrairDate(periodoInicio));
        this.dataFim = Util.parseSqlDate(Util.extrairDate(periodoFim));
        this.periodoInicioTexto = periodoInicio;
        this.periodoFimTexto = periodoFim;

        // update(getGraphics()) paints the dialog right away, so it is visible before the queries
        // start. Its maximum is set later, in getRelatorio, once the row count is known.
        dialogoProgresso = new DlgProgresso(null);
        dialogoProgresso.getLabel().setText("Preparando relatório...");
        dialogoProgresso.setMinProgress(0);
        dialogoProgresso.setVisible(true);
        dialogoProgresso.update(dialogoProgresso.getGraphics());
    }

    /**
     * Collects the rows first, so the progress dialog follows the slowest step. It then reads the
     * header, fills the template, and views or prints the result. The dialog is disposed both
     * after success and after a caught fill or print failure.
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
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] img = null;
        try {
            // If the organ row is missing or a read fails, the exception is only logged. The
            // titles and the image stay null, and the report is still filled with empty header
            // fields.
            rs.next();
            titulo1 = rs.getString(1);
            titulo3 = rs.getString(3);
            titulo4 = rs.getString(4);
            img = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The logo key is put only when the organ has image bytes, so otherwise the template gets
        // no logo entry.
        ImageIcon icon = new ImageIcon();
        if (img != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(img));
        }

        String empresa = AccountingDialogs.RefData.name + " - ";
        String usuario_data = empresa + Util.parseSqlToBrDate(new Date());

        // Parâmetros passados para o Jasper
        Map params = new HashMap();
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
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/quadro3.jasper"), params, source);
            // The viewer is built with exit-on-close false, so closing it leaves the application
            // running. The print path hides the progress dialog and passes false for the print
            // dialog, which sends the report straight to the default printer.
            if (visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                dialogoProgresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        dialogoProgresso.dispose();
    }

    /**
     * Rows are grouped by resource, aplicacao and expense record, and ordered by resource. Each
     * row triggers five more queries, so run time grows with the row count.
     */
    public List getRelatorio() {
        List list = new ArrayList();
        String sql = "SELECT R.ID_RECURSO||R.NOME AS RECURSO, FH.ID_APLICACAO, D.ID_REGDESPESA, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE R.QUADRO = 3\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 4) <> '0111'\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "GROUP BY R.ID_RECURSO, R.NOME, FH.ID_APLICACAO, D.ID_REGDESPESA, D.ID_DESPESA, D.NOME"
                + "\nORDER BY R.ID_RECURSO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // setProgress receives the index before it is incremented, so for N rows the last value
        // set is N minus one.
        dialogoProgresso.setMaxProgress(qry.getRowCount());
        int i = 0;
        double trim1 = 0;
        double trim2 = 0;
        double trim3 = 0;
        double trim4 = 0;

        while (qry.next()) {
            dialogoProgresso.setProgress(i);
            i++;

            // RECURSO is the resource id and name joined by the SQL with no separator.
            Tabela tabela = new Tabela();
            tabela.setRecurso(qry.getString("RECURSO"));
            tabela.setId_elemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
            tabela.setElemento(qry.getString("NOME"));

            // Every helper call uses this row's expense record id and aplicacao, which ties the
            // values to the same budget line.
            trim1 = calcularEmpenhoTrimestre(qry.getInt("ID_REGDESPESA"), qry.getString("ID_APLICACAO"), 1);
            tabela.setTrim1(trim1);

            trim2 = calcularEmpenhoTrimestre(qry.getInt("ID_REGDESPESA"), qry.getString("ID_APLICACAO"), 2);
            tabela.setTrim2(trim2);

            trim3 = calcularEmpenhoTrimestre(qry.getInt("ID_REGDESPESA"), qry.getString("ID_APLICACAO"), 3);
            tabela.setTrim3(trim3);

            trim4 = calcularEmpenhoTrimestre(qry.getInt("ID_REGDESPESA"), qry.getString("ID_APLICACAO"), 4);
            tabela.setTrim4(trim4);

            // Total covers only the four quarters: quarters of 100, 50, 0 and 25 give 175. Pago
            // comes from its own query and is not part of it.
            tabela.setTotal(trim1 + trim2 + trim3 + trim4);
            double pago = calcularPagoAteData(qry.getInt("ID_REGDESPESA"), qry.getString("ID_APLICACAO"));
            tabela.setPago(pago);

            list.add(tabela);
        }

        return list;
    }

    /**
     * Sums payments for this expense record and aplicacao in the current exercise up to dataFim.
     * There is no lower date bound, so payments made before dataInicio are included. Four
     * commitment types count here, two more than calcularEmpenhoTrimestre uses.
     */
    private double calcularPagoAteData(int regDespesa, String fonte) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_REGDESPESA = " + regDespesa + "\n"
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(fonte) + "\n"
                + "AND P.DATA <= " + dataFim;
        // SUM with no matching rows still returns one row holding NULL, so get(0) has a row and
        // extrairDouble receives the NULL.
        List<Object[]> lstResult = acesso.getMatrizPura(sql);
        Object[] linha = lstResult.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Sums commitments between dataInicio and dataFim, narrowed to one quarter's months. Example:
     * for a range from 1 February to 31 May, quarter 1 covers February and March, quarter 2 covers
     * April and May, and quarters 3 and 4 match nothing. A quarter outside 1 to 4 adds no month
     * filter.
     */
    private double calcularEmpenhoTrimestre(int regDespesa, String fonte, int trimestre) {
        String periodo = "";
        if (trimestre == 1) {
            periodo = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        } else if (trimestre == 2) {
            periodo = " AND EXTRACT(MONTH FROM DATA) BETWEEN 4 AND 6";
        } else if (trimestre == 3) {
            periodo = " AND EXTRACT(MONTH FROM DATA) BETWEEN 7 AND 9";
        } else if (trimestre == 4) {
            periodo = " AND EXTRACT(MONTH FROM DATA) BETWEEN 10 AND 12";
        }

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_REGDESPESA = " + regDespesa + "\n"
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(fonte) + "\n"
                + "AND E.DATA BETWEEN " + dataInicio + " AND " + dataFim
                + periodo;
        List<Object[]> lstResult = acesso.getMatrizPura(sql);
        Object[] linha = lstResult.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * JRBeanCollectionDataSource reads this bean through its public getters, so template field
     * names follow the getter names, such as id_elemento from getId_elemento. As an inner class,
     * each instance needs an enclosing RptQuadro3, which getRelatorio supplies.
     */
    public class Tabela {

        private String recurso;
        private String idElemento;
        private String elemento;
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        private double total;
        private double pago;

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

    }

}
