/*
 * Lists the restos a pagar of each earlier-exercise EMR empenho as of the start of the current
 * exercise. getRelatorio reads the empenho value together with the sums liquidated and paid in
 * years before AccountingDialogs.exercicio. It derives the processado and não processado balances
 * in Java and keeps only the rows with a balance. exibirRelatorio shows the progress dialog
 * created by the constructor, fills restoinscrito.jasper with those Tabela beans, then views or
 * prints and disposes the dialog.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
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
 * Restos a pagar inscritos in the current exercise: the EMR empenhos of earlier exercises of the
 * current órgão, with the part liquidated and not paid (processados) and the part not liquidated
 * (não processados) before the exercise began. apenasProcessados keeps only the empenhos with a
 * processado balance.
 */
public class RptRestoInscrito {
    private Acesso acesso;
    private DlgProgresso dlg;
    /**
     * The constructor always overwrites this default with its argument.
     */
    private Boolean visualizar = true;
    private boolean apenasProcessados;

    public RptRestoInscrito(Acesso acesso, Boolean visualizar, boolean apenasProcessados) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.apenasProcessados = apenasProcessados;
        // The progress dialog has no owner window and is painted immediately. It stays visible
        // until exibirRelatorio disposes it.
        dlg = new DlgProgresso(null);
        dlg.getLabel().setText("Preparando relatório...");
        dlg.setMinProgress(0);
        dlg.setVisible(true);
        dlg.update(dlg.getGraphics());
    }

    public void exibirRelatorio() {
        Map parametros = new HashMap();
        // Only the first órgão row is read. Without a match, the header parameters are simply
        // absent. The logo is added only when BRASAO is not null.
        EddyDataSource.Query org = acesso.newQuery("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
                " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        if (org.next()) {
            parametros.put("orgao", org.getString(1));
            if (org.getBytes(2) != null)
                parametros.put("logo", new ImageIcon(Toolkit.getDefaultToolkit().createImage(org.getBytes(2))).getImage());
            parametros.put("municipio", org.getString(3));
            parametros.put("estado", org.getString(4));
        }
        // The title follows the same flag that filters the rows in getRelatorio.
        parametros.put("titulo", apenasProcessados ? "RESTOS PROCESSADOS" : "RESTOS PROCESSADOS E NÃO PROCESSADOS");
        parametros.put("subtitulo", "INSCRITOS PARA O EXERCÍCIO DE " + AccountingDialogs.exercicio);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new java.util.Date()));
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        try {
            // getRelatorio runs inside the try, so a query failure reaches the error dialog
            // instead of the caller.
            JasperPrint jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/restoinscrito.jasper"), parametros,
                    new JRBeanCollectionDataSource(getRelatorio()));
            if (visualizar)
                new JasperViewer(jp, false).setVisible(true);
            else {
                dlg.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after success or after a caught Exception.
        dlg.dispose();
    }

    public List getRelatorio() throws Exception {
        // Both subqueries count only liquidations and payments dated in years before the exercise.
        // Movement inside the current exercise therefore never reduces the inscribed balance. With
        // no such movement a subquery yields NULL.
        String sql = "SELECT E.ID_EXERCICIO, E.ID_EMPENHO, F.NOME, E.VALOR," +
                " (SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND EXTRACT(YEAR FROM L.DATA) < ?)," +
                " (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO AND EXTRACT(YEAR FROM P.DATA) < ?)" +
                " FROM CONTABIL_EMPENHO E" +
                " LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
                " WHERE E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = ? AND E.ID_EXERCICIO < ?" +
                " ORDER BY E.ID_EXERCICIO, E.ID_EMPENHO";
        List lista = new ArrayList();
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        try {
            // Parameter order matches the placeholders: the two subquery years first, then órgão
            // and exercise of the outer WHERE.
            ps.setInt(1, AccountingDialogs.exercicio);
            ps.setInt(2, AccountingDialogs.exercicio);
            ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(4, AccountingDialogs.exercicio);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Tabela t = new Tabela();
                // The exercise column is read as text for the report.
                t.setAno(rs.getString(1));
                t.setEmpenho(rs.getInt(2));
                t.setNome(rs.getString(3));
                // A NULL sum reads as 0 through getDouble, so an empenho with nothing liquidated
                // has liquidado 0.
                double valor = rs.getDouble(4), liquidado = rs.getDouble(5), pago = rs.getDouble(6);
                // For example, valor 1000, liquidado 600 and pago 400 give processado 200, não
                // processado 400 and total 600.
                t.setProcessado(liquidado - pago);
                t.setNaoProcessado(valor - liquidado);
                // An empenho fully paid before the exercise has a total of 0 and is dropped. The
                // 0.005 offset before truncarValor decides which tiny totals count as zero. With
                // apenasProcessados, a row also needs a processado above 0.001, so an empenho with
                // only não processado balance is left out.
                if (Util.truncarValor(t.getTotal() + 0.005, 2) != 0 && (!apenasProcessados || t.getProcessado() > 0.001))
                    lista.add(t);
            }
        } finally {
            ps.close();
        }
        return lista;
    }

    /**
     * Bean read by the report through its getters; total is derived rather than stored.
     */
    public class Tabela {
        private String ano, nome;
        private int empenho;
        private double processado, naoProcessado;

        public String getAno() {
            return ano;
        }

        public void setAno(String ano) {
            this.ano = ano;
        }

        public int getEmpenho() {
            return empenho;
        }

        public void setEmpenho(int empenho) {
            this.empenho = empenho;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getProcessado() {
            return processado;
        }

        public void setProcessado(double processado) {
            this.processado = processado;
        }

        public double getNaoProcessado() {
            return naoProcessado;
        }

        public void setNaoProcessado(double naoProcessado) {
            this.naoProcessado = naoProcessado;
        }

        public double getTotal() {
            return processado + naoProcessado;
        }
    }
}
