/*
 * Builds the receita orçamentária balance sheet for one month. The constructor stores the choices
 * and opens a progress dialog. exibirRelatorio reads the configured órgão for the header, calls
 * getRelatorio, fills the balancetereceitaprevista template and then exports, shows or prints it
 * before closing the dialog. getRelatorio runs one query with two correlated sums per ficha and
 * turns each row into a Tabela bean, with the remaining difference computed in Java.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Balancete da receita orçamentária: for each ficha de receita of the órgãos, the forecast
 * (VL_ORCADA), what was collected in the month and up to the month (REO and ROA entries), and the
 * difference still to collect. Shown, printed, or exported to a file (1 PDF, 2 HTML) for the
 * transparency portal.
 */
public class RptBalanceteReceitaPrevista {
    private Acesso acesso;
    private DlgProgresso progressDialog;
    private int mes;
    /**
     * orgaos is spliced as text into IN (...), so it must be a ready SQL list such as '01','02'.
     * exercicio must parse as an integer for the query.
     */
    private String exercicio, nomeMes, orgaos, caminho;
    /**
     * The default true is always replaced by the constructor's argument.
     */
    private Boolean visualizar = true;
    /**
     * When exportar is set, the file is written and neither visualizar nor the printer is used.
     */
    private boolean exportar;
    private int formato;

    public RptBalanceteReceitaPrevista(Dialog owner, Acesso acesso, Boolean visualizar, int mes, String exercicio, String nomeMes,
            String orgaos, boolean exportar, String caminho, int formato) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.nomeMes = nomeMes;
        this.orgaos = orgaos;
        this.exportar = exportar;
        this.caminho = caminho;
        this.formato = formato;

        // Opened at construction and disposed only at the end of exibirRelatorio; update paints it
        // at once.
        progressDialog = new DlgProgresso(owner, 0, 0);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        this.progressDialog.update(this.progressDialog.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null, municipio = null, estado = null;
        byte[] brasao = null;
        EddyDataSource.Query org = acesso.newQuery("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
                " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        if (org.next()) {
            orgao = org.getString(1);
            brasao = org.getBytes(2);
            municipio = org.getString(3);
            estado = org.getString(4);
        }

        // If the órgão has no row, orgao, municipio and estado go in as null and no logo is set.
        Map param = new HashMap();
        param.put("orgao", orgao);
        param.put("municipio", municipio);
        param.put("estado", estado);
        if (brasao != null)
            param.put("logo", new ImageIcon(Toolkit.getDefaultToolkit().createImage(brasao)).getImage());
        param.put("subtitulo", "REFERÊNCIA: " + nomeMes + "/" + exercicio);
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new java.util.Date()));
        param.put("exercicio", exercicio);

        try {
            InputStream ini = getClass().getResourceAsStream("/rpt/balancetereceitaprevista.jasper");
            JasperPrint jp = JasperFillManager.fillReport(ini, param, new JRBeanCollectionDataSource(getRelatorio()));
            // In the export and viewer branches the progress dialog stays up until the dispose
            // after the try.
            if (exportar) {
                if (formato == 1)
                    JasperExportManager.exportReportToPdfFile(jp, caminho);
                else
                    JasperExportManager.exportReportToHtmlFile(jp, caminho);
            } else if (this.visualizar)
                new JasperViewer(jp, false).setVisible(true);
            else {
                this.progressDialog.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        this.progressDialog.dispose();
    }

    public List getRelatorio() throws Exception {
        List registros = new ArrayList();
        // Parameter order: 1 is the month for the in-month sum, 2 is the same month for the
        // up-to-month sum (months 1 to mes of the ficha's exercise), and 3 is the exercise. Only
        // REO and ROA entries are summed.
        String sql = "SELECT FH.ID_FICHA, R.ID_RECEITA, R.NOME, FH.VL_ORCADA," +
                " (SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L WHERE L.ID_FICHA = FH.ID_FICHA AND L.ID_ORGAO = FH.ID_ORGAO" +
                " AND L.ID_EXERCICIO = FH.ID_EXERCICIO AND L.TIPO IN ('REO', 'ROA') AND EXTRACT(MONTH FROM L.DATA) = ?)," +
                " (SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L WHERE L.ID_FICHA = FH.ID_FICHA AND L.ID_ORGAO = FH.ID_ORGAO" +
                " AND L.ID_EXERCICIO = FH.ID_EXERCICIO AND L.TIPO IN ('REO', 'ROA') AND EXTRACT(MONTH FROM L.DATA) <= ?)" +
                " FROM CONTABIL_FICHA_RECEITA FH" +
                " INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA" +
                " WHERE FH.ID_EXERCICIO = ? AND FH.ID_ORGAO IN (" + orgaos + ")" +
                " ORDER BY R.ID_RECEITA, FH.ID_FICHA";
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        try {
            ps.setInt(1, mes);
            ps.setInt(2, mes);
            // Integer.parseInt throws NumberFormatException for a non-numeric exercicio, before
            // any query runs.
            ps.setInt(3, Integer.parseInt(exercicio));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Tabela linha = new Tabela();
                linha.setFicha(rs.getInt(1));
                linha.setReceita(rs.getString(2));
                linha.setNome(rs.getString(3));
                linha.setPrevista(rs.getDouble(4));
                // A ficha with no entries gets NULL from SUM, which getDouble reads as 0, so mes
                // and acumulado are 0 rather than missing.
                linha.setMes(rs.getDouble(5));
                linha.setAcumulado(rs.getDouble(6));
                // The difference is the forecast minus the accumulated total: prevista 1000 and
                // acumulado 400 give 600. Collecting more than forecast, for example 1200, gives
                // -200.
                linha.setDiferenca(linha.getPrevista() - linha.getAcumulado());
                registros.add(linha);
            }
        } finally {
            ps.close();
        }
        return registros;
    }

    /**
     * Bean for one ficha; the template reads ficha, receita, nome, prevista, mes, acumulado and
     * diferenca through these getters.
     */
    public class Tabela {
        private int ficha;
        private String receita, nome;
        private double prevista, mes, acumulado, diferenca;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getPrevista() {
            return prevista;
        }

        public void setPrevista(double prevista) {
            this.prevista = prevista;
        }

        public double getMes() {
            return mes;
        }

        public void setMes(double mes) {
            this.mes = mes;
        }

        public double getAcumulado() {
            return acumulado;
        }

        public void setAcumulado(double acumulado) {
            this.acumulado = acumulado;
        }

        public double getDiferenca() {
            return diferenca;
        }

        public void setDiferenca(double diferenca) {
            this.diferenca = diferenca;
        }
    }
}
