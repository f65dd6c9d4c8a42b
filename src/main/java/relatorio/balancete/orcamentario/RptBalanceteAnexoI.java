package relatorio.balancete.orcamentario;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Balancete anexo I - receita e despesa segundo as categorias econômicas, for a period: the
 * receita collected (REO and ROA) by subcategoria (first two digits of the code) and the despesa
 * committed (EMO and EOA) by categoria and grupo (first two digits), each with the name of its
 * level 1 account. Shown, printed, or exported to a file for the conta pública (RptCPAnexo01).
 */
public class RptBalanceteAnexoI {
    private Acesso acesso;
    private DlgProgresso progresso;
    private Boolean visualizar;
    /**
     * orgaos is spliced as text into the IN (...) of both queries, so it must be a ready SQL list.
     * dataInicio and dataFim are Brazilian-format strings: they are printed as typed in the
     * subtitle and parsed for the queries.
     */
    private String orgaos, dataInicio, dataFim;

    public RptBalanceteAnexoI(Dialog pai, Acesso acesso, String orgaos, Boolean visualizar, String dataInicio, String dataFim) {
        this.acesso = acesso;
        this.orgaos = orgaos;
        this.visualizar = visualizar;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        // Opened at construction and disposed at the end of whichever of exibirRelatorio or
        // exportar runs.
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        try {
            JasperPrint jp = preencher();
            if (visualizar)
                new JasperViewer(jp, false).setVisible(true);
            else {
                // Only the print branch hides the dialog first; with the viewer it stays until the
                // dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }

    /** Writes the report to arquivoSaida, formato 1 as PDF and otherwise as HTML (the conta pública files). */
    public void exportar(Object arquivoSaida, int formato) {
        try {
            // The cast gives both branches of the conditional the JRExporter type.
            JRExporter exporter = formato == 1 ? (JRExporter) new JRPdfExporter() : new JRHtmlExporter();
            // preencher runs the órgão lookup and both queries again on every call, so each export
            // reads the data anew.
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, preencher());
            exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivoSaida);
            // These two parameters come from the HTML exporter's set: no spacer images for
            // alignment, and ISO-8859-1 output.
            exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
            exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
            exporter.exportReport();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }

    private JasperPrint preencher() throws Exception {
        Map param = new HashMap();
        EddyDataSource.Query org = acesso.newQuery("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
                " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        if (org.next()) {
            param.put("orgao", org.getString(1));
            if (org.getBytes(2) != null)
                param.put("logo", new ImageIcon(Toolkit.getDefaultToolkit().createImage(org.getBytes(2))).getImage());
            param.put("municipio", org.getString(3));
            param.put("estado", org.getString(4));
        }
        param.put("titulo", "RECEITA E DESPESA SEGUNDO AS CATEGORIAS ECONÔMICAS");
        param.put("subtitulo", "PERÍODO: " + dataInicio + " A " + dataFim);
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new java.util.Date()));
        param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        return JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_anexoI.jasper"), param,
                new JRBeanCollectionDataSource(getRelatorio()));
    }

    public List getRelatorio() throws Exception {
        List registros = new ArrayList();
        // Grouping is by exercise and by the first select column, the two-character code prefix.
        // For example, receita codes beginning 11 and 17 yield one row each: the sum of their
        // REO/ROA entries in the period, named after the level 1 receita whose code starts the
        // same way. MIN picks one name if several share the prefix.
        adicionar(registros, "RECEITA", "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 2) AS GRUPO,"
                + " (SELECT MIN(N.NOME) FROM CONTABIL_RECEITA N WHERE N.ID_EXERCICIO = FH.ID_EXERCICIO AND N.NIVEL = 1"
                + " AND SUBSTRING(N.ID_RECEITA FROM 1 FOR 2) = SUBSTRING(C.ID_RECEITA FROM 1 FOR 2)), SUM(LR.VALOR)"
                + " FROM CONTABIL_FICHA_RECEITA FH"
                + " INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = FH.ID_REGRECEITA"
                + " INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO"
                + " WHERE LR.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = ? AND FH.ID_ORGAO IN (" + orgaos + ") AND LR.DATA BETWEEN ? AND ?"
                + " GROUP BY FH.ID_EXERCICIO, 1 ORDER BY 1");
        // Same shape as the receita query, over EMO/EOA empenhos dated in the period. Despesa rows
        // are added after all receita rows, and each block is ordered by its prefix.
        adicionar(registros, "DESPESA", "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 2) AS GRUPO,"
                + " (SELECT MIN(N.NOME) FROM CONTABIL_DESPESA N WHERE N.ID_EXERCICIO = FH.ID_EXERCICIO AND N.NIVEL = 1"
                + " AND SUBSTRING(N.ID_DESPESA FROM 1 FOR 2) = SUBSTRING(C.ID_DESPESA FROM 1 FOR 2)), SUM(EM.VALOR)"
                + " FROM CONTABIL_FICHA_DESPESA FH"
                + " INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = FH.ID_REGDESPESA"
                + " INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_ORGAO = FH.ID_ORGAO AND EM.ID_EXERCICIO = FH.ID_EXERCICIO"
                + " WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.ID_EXERCICIO = ? AND FH.ID_ORGAO IN (" + orgaos + ") AND EM.DATA BETWEEN ? AND ?"
                + " GROUP BY FH.ID_EXERCICIO, 1 ORDER BY 1");
        return registros;
    }

    /**
     * Both queries must keep this parameter order: 1 is the exercise, and 2 and 3 are the start
     * and end dates, bound as java.sql.Date after parsing.
     */
    private void adicionar(List registros, String tipo, String sql) throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        try {
            ps.setInt(1, AccountingDialogs.exercicio);
            ps.setDate(2, Util.parseBrStrToDate(dataInicio));
            ps.setDate(3, Util.parseBrStrToDate(dataFim));
            ResultSet rs = ps.executeQuery();
            // Each row becomes an immutable Tabela holding tipo, the two-character code, the level
            // 1 name (null when no such account exists) and the summed value.
            while (rs.next())
                registros.add(new Tabela(tipo, rs.getString(1), rs.getString(2), rs.getDouble(3)));
        } finally {
            ps.close();
        }
    }

    /**
     * Bean with getters only; the template reads tipo, codigo, nome and valor through them.
     */
    public class Tabela {
        private String tipo, codigo, nome;
        private double valor;

        public Tabela(String tipo, String codigo, String nome, double valor) {
            this.tipo = tipo;
            this.codigo = codigo;
            this.nome = nome;
            this.valor = valor;
        }

        public String getTipo() {
            return tipo;
        }

        public String getCodigo() {
            return codigo;
        }

        public String getNome() {
            return nome;
        }

        public double getValor() {
            return valor;
        }
    }
}
