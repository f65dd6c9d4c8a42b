/*
 * Builds the Q.D.D. for the configured órgão and exercise. Both public constructors reduce their
 * input to an inclusive date range from inicio to fim plus a period label, and both open a
 * progress dialog. The trimestre/quadrimestre constructor computes the months and delegates to the
 * private one. exibirRelatorio reads the órgão header, calls getRelatorio, shows the filled qdd
 * template in a viewer and closes the dialog. getRelatorio runs one query with three correlated
 * sums per ficha and keeps only the sums chosen by tipoValor.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.Date;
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
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Q.D.D. - quadro detalhado da despesa of the current órgão: each ficha de despesa (of one unit,
 * or of all when idUnidade is empty) with its budget and what was committed (tipoValor 1),
 * liquidated (2), paid (3), or all three (4) in the trimestre, the quadrimestre or the period.
 */
public class RptQDD {
    private Acesso acesso;
    private DlgProgresso progresso;
    private String idUnidade, periodo;
    private int tipoValor;
    private Date inicio, fim;

    /**
     * A positive trimestre wins over quadrimestre. Trimestre 2 gives months 4 to 6 and "2º
     * TRIMESTRE". Trimestre 0 with quadrimestre 3 gives months 9 to 12 and "3º QUADRIMESTRE".
     */
    public RptQDD(Acesso acesso, String idUnidade, int tipoValor, int trimestre, int quadrimestre) {
        this(acesso, idUnidade, tipoValor,
                mesInicial(trimestre, quadrimestre), trimestre > 0 ? trimestre * 3 : quadrimestre * 4,
                trimestre > 0 ? trimestre + "º TRIMESTRE" : quadrimestre + "º QUADRIMESTRE");
    }

    /**
     * Both strings are parsed by Util.parseBrStrToDate for the query, while the label keeps them
     * as typed, joined by " A ".
     */
    public RptQDD(Acesso acesso, String idUnidade, int tipoValor, String dataInicial, String dataFinal) {
        this.acesso = acesso;
        this.idUnidade = idUnidade;
        this.tipoValor = tipoValor;
        this.inicio = Util.parseBrStrToDate(dataInicial);
        this.fim = Util.parseBrStrToDate(dataFinal);
        this.periodo = dataInicial + " A " + dataFinal;
        mostrarProgresso();
    }

    /**
     * clear() zeroes the time fields, so inicio starts at midnight. Calendar months are
     * zero-based, hence mesInicial - 1.
     */
    private RptQDD(Acesso acesso, String idUnidade, int tipoValor, int mesInicial, int mesFinal, String periodo) {
        this.acesso = acesso;
        this.idUnidade = idUnidade;
        this.tipoValor = tipoValor;
        java.util.Calendar calendario = java.util.Calendar.getInstance();
        calendario.clear();
        calendario.set(AccountingDialogs.exercicio, mesInicial - 1, 1);
        this.inicio = new Date(calendario.getTimeInMillis());
        calendario.set(AccountingDialogs.exercicio, mesFinal - 1, 1);
        // Moves to the last day of mesFinal: day 31 for mesFinal 12, and 28 or 29 for mesFinal 2,
        // depending on the year.
        calendario.set(java.util.Calendar.DAY_OF_MONTH, calendario.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        this.fim = new Date(calendario.getTimeInMillis());
        this.periodo = periodo + "/" + AccountingDialogs.exercicio;
        mostrarProgresso();
    }

    private static int mesInicial(int trimestre, int quadrimestre) {
        return trimestre > 0 ? trimestre * 3 - 2 : quadrimestre * 4 - 3;
    }

    /**
     * Shared by every constructor. The dialog has no owner window and is disposed at the end of
     * exibirRelatorio.
     */
    private void mostrarProgresso() {
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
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
        // tipoValor indexes this array, so titles exist for 1 to 4 and index 0 is unused.
        String[] tipos = {"", "EMPENHADO", "LIQUIDADO", "PAGO", "EMPENHADO, LIQUIDADO E PAGO"};
        param.put("titulo", "VALORES: " + tipos[tipoValor]);
        param.put("subtitulo", "PERÍODO: " + periodo);
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new java.util.Date()));
        param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        try {
            JasperPrint jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/qdd.jasper"), param,
                    new JRBeanCollectionDataSource(getRelatorio()));
            // Only the viewer is offered; this report has no print path.
            new JasperViewer(jp, false).setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }

    public List getRelatorio() throws Exception {
        // Each sum covers only the EMO and EOA empenhos of the ficha. The date tested is that of
        // the empenho, the liquidação or the pagamento respectively, and BETWEEN includes both
        // ends.
        String empenhado = "(SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E WHERE E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO"
                + " AND E.ID_EXERCICIO = FH.ID_EXERCICIO AND E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.DATA BETWEEN ? AND ?)";
        String liquidado = "(SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + " WHERE E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO"
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA') AND L.DATA BETWEEN ? AND ?)";
        String pago = "(SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + " WHERE E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO"
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA') AND P.DATA BETWEEN ? AND ?)";
        // Placeholder order: 1 to 6 are the three date pairs in the order empenhado, liquidado,
        // pago. 7 is the exercise, 8 is the órgão, and 9 is the unit, present only when idUnidade
        // is not empty.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, D.ID_DESPESA || ' ' || D.NOME, FH.VL_ORCADA, "
                + empenhado + ", " + liquidado + ", " + pago
                + " FROM CONTABIL_FICHA_DESPESA FH"
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + " WHERE FH.ID_EXERCICIO = ? AND FH.ID_ORGAO = ?"
                + (idUnidade.length() > 0 ? " AND FH.ID_UNIDADE = ?" : "")
                + " ORDER BY FH.ID_UNIDADE, FH.ID_FICHA";
        List registros = new ArrayList();
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        try {
            // i = 0 binds 1 and 2, i = 1 binds 3 and 4, and i = 2 binds 5 and 6.
            for (int i = 0; i < 3; i++) {
                ps.setDate(i * 2 + 1, inicio);
                ps.setDate(i * 2 + 2, fim);
            }
            ps.setInt(7, AccountingDialogs.exercicio);
            ps.setString(8, AccountingDialogs.ConfigData.idOrgao);
            // An empty idUnidade lists every unit and leaves placeholder 9 out of both the SQL and
            // the bindings.
            if (idUnidade.length() > 0)
                ps.setString(9, idUnidade);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Tabela t = new Tabela();
                t.setFicha(rs.getInt(1));
                // The unit code goes through Util.extrairStr and is shown with the ##.##.## mask.
                t.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(rs.getString(2))));
                t.setDespesa(rs.getString(3));
                t.setOrcada(rs.getDouble(4));
                // All three sums are always queried, and those not chosen are set to 0: tipoValor
                // 2 keeps only liquidado, while 4 keeps all three. A ficha with no movement reads
                // 0 from the NULL sum.
                t.setEmpenhado(tipoValor == 1 || tipoValor == 4 ? rs.getDouble(5) : 0);
                t.setLiquidado(tipoValor == 2 || tipoValor == 4 ? rs.getDouble(6) : 0);
                t.setPago(tipoValor == 3 || tipoValor == 4 ? rs.getDouble(7) : 0);
                registros.add(t);
            }
        } finally {
            ps.close();
        }
        return registros;
    }

    /**
     * Bean for one ficha; the template reads ficha, unidade, despesa, orcada, empenhado, liquidado
     * and pago through these getters.
     */
    public class Tabela {
        private int ficha;
        private String unidade, despesa;
        private double orcada, empenhado, liquidado, pago;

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
