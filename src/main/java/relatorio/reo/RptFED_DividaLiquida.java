/*
 * Builds the fiscal management report on net consolidated debt and shows it in the viewer or sends
 * it to the printer. The constructor opens a progress dialog right away. exibirRelatorio fills the
 * header parameters from the session's órgão and fills /rpt/FED_dividaliquida.jasper with the rows
 * of getRelatorio. getRelatorio calls linha once per group of accounts, each time summing
 * CONTABIL_RAZAO over the chosen órgãos for the exercise. It then derives the deductions row and
 * the net debt row from those results.
 */
package relatorio.reo;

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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * RGF - demonstrativo da dívida consolidada líquida of the executoras: the dívida consolidada and
 * its deductions (caixa, demais haveres, less restos a pagar processados) from the CONTABIL_RAZAO
 * balances, at the opening of the exercise and at the end of the quadrimestre (index 0 to 2), on
 * the same accounts as the resultado nominal (RptFED_AnexoVI).
 */
public class RptFED_DividaLiquida {
    /**
     * Quoted account codes that linha matches against the first 9 digits of ID_PLANO, placed as
     * they are inside an IN list.
     */
    private static final String RESTOS_PROCESSADOS = "'211110201','211110202','211210200','211310200','213110200','213110503',"
            + "'213210200','218910103','218910802','218911102','218919902','218920502','218929902'";
    private Acesso acesso;
    private DlgProgresso progresso;
    private boolean visualizar;
    private int quadrimestre, exercicio;
    /**
     * orgaos is placed verbatim inside "R.ID_ORGAO IN (...)" in linha, so it must already be a
     * comma-separated list of SQL literals.
     */
    private String titulo, orgaos;

    public RptFED_DividaLiquida(Dialog parent, Acesso acesso, boolean visualizar, int quadrimestre, int exercicio, String titulo, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.quadrimestre = quadrimestre;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.orgaos = orgaos;
        // The dialog is created and shown in the constructor, so it is on screen before
        // exibirRelatorio runs; exibirRelatorio disposes of it at the end.
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog at once, because the report work that follows runs on the same thread
        // and would otherwise delay the painting.
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        Map param = new HashMap();
        EddyDataSource.Query org = acesso.newQuery("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
                " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        if (org.next()) {
            param.put("orgao", org.getString(1));
            // The logo parameter is set only when the órgão has a BRASAO; otherwise the report
            // gets no logo at all.
            if (org.getBytes(2) != null)
                param.put("logo", new ImageIcon(Toolkit.getDefaultToolkit().createImage(org.getBytes(2))).getImage());
            param.put("municipio", org.getString(3));
            param.put("estado", org.getString(4));
        }
        param.put("titulo", "RELATÓRIO DE GESTÃO FISCAL - " + titulo + "/" + exercicio);
        param.put("subtitulo", "DEMONSTRATIVO DA DÍVIDA CONSOLIDADA LÍQUIDA");
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new java.util.Date()));
        param.put("exercicio", String.valueOf(exercicio));
        try {
            JasperPrint jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_dividaliquida.jasper"), param,
                    new JRBeanCollectionDataSource(getRelatorio()));
            if (visualizar)
                new JasperViewer(jp, false).setVisible(true);
            else {
                // On the print path the dialog is hidden before printing; on the viewer path it
                // stays up until the dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after success and after failure alike, since the catch block does not rethrow.
        progresso.dispose();
    }

    public List getRelatorio() throws Exception {
        // The last month of the quadrimestre: index 0 gives 4, 1 gives 8 and 2 gives 12.
        int mes = (quadrimestre + 1) * 4;
        Tabela divida = linha("DÍVIDA CONSOLIDADA - DC", "'221', '223'", 3, false, mes);
        Tabela caixa = linha("  Disponibilidade de caixa bruta", "'111'", 3, true, mes);
        Tabela haveres = linha("  Demais haveres financeiros", "'112', '113', '114'", 3, true, mes);
        Tabela restos = linha("  (-) Restos a pagar processados", RESTOS_PROCESSADOS, 9, false, mes);
        // Each column is caixa + haveres − restos; for example 100 + 50 − 30 gives 120.
        Tabela deducoes = new Tabela("DEDUÇÕES", caixa.getAnterior() + haveres.getAnterior() - restos.getAnterior(),
                caixa.getQuadrimestre() + haveres.getQuadrimestre() - restos.getQuadrimestre());
        // The order of adding is the order of the report rows: DC, the deductions, their three
        // parts, then the net figure.
        List registros = new ArrayList();
        registros.add(divida);
        registros.add(deducoes);
        registros.add(caixa);
        registros.add(haveres);
        registros.add(restos);
        // Net debt is DC minus deductions in each column; for example 500 − 120 gives 380.
        registros.add(new Tabela("DÍVIDA CONSOLIDADA LÍQUIDA (DC - DEDUÇÕES)", divida.getAnterior() - deducoes.getAnterior(),
                divida.getQuadrimestre() - deducoes.getQuadrimestre()));
        return registros;
    }

    /** Balance of the accounts whose first digitos digits are in contas: opening (MES 0) and up to mes. */
    private Tabela linha(String descricao, String contas, int digitos, boolean devedora, int mes) throws Exception {
        // The sign follows the nature of the accounts: debit-nature groups use debit minus credit,
        // the others use credit minus debit.
        String saldo = devedora ? "R.VL_DEBITO - R.VL_CREDITO" : "R.VL_CREDITO - R.VL_DEBITO";
        // The first sum keeps only MES 0 (the opening balance). The second covers MES 0 through
        // mes, so it includes the opening: with opening 200 and monthly movement +10 and −5, the
        // columns are 200 and 205.
        String sql = "SELECT SUM(CASE WHEN R.MES = 0 THEN " + saldo + " ELSE 0 END), SUM(" + saldo + ")"
                + " FROM CONTABIL_RAZAO R JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + " WHERE R.ID_ORGAO IN (" + orgaos + ") AND R.ID_EXERCICIO = ? AND R.MES BETWEEN 0 AND ?"
                + " AND SUBSTRING(P.ID_PLANO FROM 1 FOR " + digitos + ") IN (" + contas + ")";
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        try {
            ps.setInt(1, exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            // An aggregate query always returns one row; when no rows match, SUM is NULL and
            // getDouble yields 0.0.
            rs.next();
            return new Tabela(descricao, rs.getDouble(1), rs.getDouble(2));
        } finally {
            ps.close();
        }
    }

    /**
     * A bean for JRBeanCollectionDataSource, whose getters supply the descricao, anterior and
     * quadrimestre fields of the report.
     */
    public class Tabela {
        private String descricao;
        private double anterior, quadrimestre;

        public Tabela(String descricao, double anterior, double quadrimestre) {
            this.descricao = descricao;
            this.anterior = anterior;
            this.quadrimestre = quadrimestre;
        }

        public String getDescricao() {
            return descricao;
        }

        public double getAnterior() {
            return anterior;
        }

        public double getQuadrimestre() {
            return quadrimestre;
        }
    }
}
