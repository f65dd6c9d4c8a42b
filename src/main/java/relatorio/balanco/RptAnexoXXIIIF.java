/*
 * Sums expense values into two columns, with and without a licitação, for the órgão's quadro. The
 * constructor stores the options and shows the progress dialog at once. exibirRelatorio fills the
 * header parameters, calls getRelatorio for the rows and fills anexoXXIIIF.jasper from them. It
 * then opens the viewer or prints, and always disposes the dialog. getRelatorio runs one grouped
 * SQL query and turns each group into a Tabela bean. Exercise and órgão come from the shared
 * AccountingDialogs state; period, grouping and supplier filter come from the constructor.
 */
package relatorio.balanco;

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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Quadro da despesa licitada e não licitada (anexo XXIII-F) of the current órgão: the empenhos of
 * the period (or, with considerarPagamentos, the payments of the period) summed by elemento da
 * despesa or by fonte de recurso, split between those with a licitação and those without.
 * somenteFornecedor restricts the rows to one supplier.
 */
public class RptAnexoXXIIIF {
    private Acesso acesso;
    private DlgProgresso progresso;
    private Boolean visualizar;
    /**
     * The two dates are parsed by Util.parseBrStrToDate for the query and printed as given in the
     * subtitle. fornecedor is read only when somenteFornecedor is set, and must then hold an
     * integer (surrounding blanks are trimmed).
     */
    private String dataInicial, dataFinal, fornecedor;
    private boolean porElemento, considerarPagamentos, somenteFornecedor;

    public RptAnexoXXIIIF(Dialog pai, Acesso acesso, Boolean visualizar, String dataInicial, String dataFinal, boolean porElemento,
            boolean considerarPagamentos, String fornecedor, boolean somenteFornecedor) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.porElemento = porElemento;
        this.considerarPagamentos = considerarPagamentos;
        this.fornecedor = fornecedor;
        this.somenteFornecedor = somenteFornecedor;

        // The dialog is visible from construction until exibirRelatorio disposes it.
        // update(getGraphics()) paints it now instead of waiting for the event queue.
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        Map param = new HashMap();
        // Only the first matching órgão row is read. If none matches, the header parameters stay
        // unset and the report is still filled. The logo is set only when BRASAO holds bytes.
        EddyDataSource.Query org = acesso.newQuery("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
                " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        if (org.next()) {
            param.put("orgao", org.getString(1));
            if (org.getBytes(2) != null)
                param.put("logo", new ImageIcon(Toolkit.getDefaultToolkit().createImage(org.getBytes(2))).getImage());
            param.put("municipio", org.getString(3));
            param.put("estado", org.getString(4));
        }
        // For example, porElemento false with considerarPagamentos true gives "POR FONTE DE
        // RECURSO - PAGAMENTOS".
        param.put("titulo", (porElemento ? "POR ELEMENTO DA DESPESA" : "POR FONTE DE RECURSO")
                + (considerarPagamentos ? " - PAGAMENTOS" : " - EMPENHOS"));
        param.put("subtitulo", "PERÍODO: " + dataInicial + " A " + dataFinal);
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new java.util.Date()));
        param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        try {
            InputStream ini = getClass().getResourceAsStream("/rpt/anexoXXIIIF.jasper");
            // getRelatorio runs inside the try, so a SQL failure or a non-numeric fornecedor ends
            // in the error dialog below instead of propagating to the caller.
            JasperPrint jp = JasperFillManager.fillReport(ini, param, new JRBeanCollectionDataSource(getRelatorio()));
            if (visualizar)
                new JasperViewer(jp, false).setVisible(true);
            else {
                // The progress dialog is hidden before printing. When viewing, it stays until the
                // dispose after the try.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after success and after any caught Exception, so the dialog never outlives the
        // call in those cases.
        progresso.dispose();
    }

    public List getRelatorio() throws Exception {
        String grupo = porElemento ? "D.ID_DESPESA || ' ' || D.NOME" : "R.ID_RECURSO || ' ' || R.NOME";
        // An empty ID_LICITACAO counts as não licitada, the same as NULL. An empenho with
        // ID_LICITACAO '' and value 500 adds 500 to the second column only.
        String licitada = "(E.ID_LICITACAO IS NOT NULL AND E.ID_LICITACAO <> '')";
        String valor = considerarPagamentos ? "P.VALOR" : "E.VALOR";
        // Each source row adds its value to exactly one of the two sums. With payments, the join
        // yields one row per payment, filtered by payment date, so an empenho paid as 300 and 200
        // inside the period adds 500. GROUP BY 1 groups by the label text; for example, ID_DESPESA
        // 10 with name X gives the group "10 X".
        String sql = "SELECT " + grupo + "," +
                " SUM(CASE WHEN " + licitada + " THEN " + valor + " ELSE 0 END)," +
                " SUM(CASE WHEN " + licitada + " THEN 0 ELSE " + valor + " END)" +
                (considerarPagamentos
                    ? " FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                    : " FROM CONTABIL_EMPENHO E") +
                " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO" +
                " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
                " LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO" +
                " WHERE E.ID_EXERCICIO = ? AND E.ID_ORGAO = ? AND E.TIPO_DESPESA IN ('EMO', 'EOA')" +
                (considerarPagamentos ? " AND P.DATA BETWEEN ? AND ?" : " AND E.DATA BETWEEN ? AND ?") +
                (somenteFornecedor ? " AND E.ID_FORNECEDOR = ?" : "") +
                " GROUP BY 1 ORDER BY 1";
        List registros = new ArrayList();
        // The parameter indexes follow the order of the placeholders: exercise, órgão, the two
        // dates, then the supplier, which exists only when somenteFornecedor added its clause.
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        try {
            ps.setInt(1, AccountingDialogs.exercicio);
            ps.setString(2, AccountingDialogs.ConfigData.idOrgao);
            ps.setDate(3, Util.parseBrStrToDate(dataInicial));
            ps.setDate(4, Util.parseBrStrToDate(dataFinal));
            if (somenteFornecedor)
                ps.setInt(5, Integer.parseInt(fornecedor.trim()));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Tabela linha = new Tabela();
                linha.setGrupo(rs.getString(1));
                // JDBC getDouble returns 0 for a SQL NULL.
                linha.setLicitada(rs.getDouble(2));
                linha.setNaoLicitada(rs.getDouble(3));
                registros.add(linha);
            }
        } finally {
            ps.close();
        }
        return registros;
    }

    /**
     * JRBeanCollectionDataSource reads each bean through its getters, so the report sees the
     * properties grupo, licitada, naoLicitada and total.
     */
    public class Tabela {
        private String grupo;
        private double licitada, naoLicitada;

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public double getLicitada() {
            return licitada;
        }

        public void setLicitada(double licitada) {
            this.licitada = licitada;
        }

        public double getNaoLicitada() {
            return naoLicitada;
        }

        public void setNaoLicitada(double naoLicitada) {
            this.naoLicitada = naoLicitada;
        }

        /**
         * Derived, not stored: licitada 300 and naoLicitada 200 give 500.
         */
        public double getTotal() {
            return licitada + naoLicitada;
        }
    }
}
