/*
 * Builds and shows or prints the cash bulletin report. The constructor stores the connection, the
 * view-or-print flag, a caller-supplied query, the subtitle and the date, and opens a progress
 * dialog, so it must run before exibirRelatorio. exibirRelatorio reads the organ header and the
 * exercise signatures, then takes every bulletin value from the first row of the supplied query
 * and sums the inflow and outflow columns into two totals. All of this reaches boletimcaixa.jasper
 * as parameters. The fill runs over a query on EXERCICIO, and the progress dialog is disposed
 * after the fill attempt.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptBoletimCaixa {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Query whose first row feeds the whole bulletin; it must return ID_CAIXA, SALDO_ANTERIOR,
     * each VL_* column, SALDO_ATUAL, SALDO_BANCO and SALDO_BANCO_ANTERIOR.
     */
    private String sql = "";
    private String subtitulo = "";
    /**
     * True opens the report in a viewer, false sends it to the printer.
     */
    private Boolean visualizar = true;
    private boolean reindexar;
    /**
     * Date text copied unchanged into the report's data parameter.
     */
    private String data = "";

    /**
     * The progress dialog is created and shown here, so exibirRelatorio relies on this constructor
     * having run.
     */
    public RptBoletimCaixa(Acesso a, Boolean b, String s, String sub, String data) {
        this.acesso = a;
        visualizar = b;
        sql = s;
        subtitulo = sub;
        reindexar = reindexar;
        this.data = data;

        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog at once, so its label appears before the slow report work starts.
        progresso.update(progresso.getGraphics());
    }

    public synchronized void exibirRelatorio() {
        //informacoes do orgao
        Object secretaria = null;
        Object setor = null;
        String cidade = null;
        String estado = null;
        String strOrgao = null;
        String usuarioData;
        // This local sql hides the field of the same name, which is why the report query is read
        // later as this.sql.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte b[] = null;
        // A failure here is only logged; the organ name and state stay null, and the logo stays
        // empty.
        try {
            rs.next();
            strOrgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            b = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no crest bytes the icon holds no image, so the logo parameter is null.
        ImageIcon imgOrgao = new ImageIcon();
        if (b != null) {
            imgOrgao.setImage(Toolkit.getDefaultToolkit().createImage(b));
        }
        String user = AccountingDialogs.RefData.name + " - ";
        usuarioData = user + Util.parseSqlToBrDate(new Date());

        String sqlExercicio = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3 "
                + "FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        EddyDataSource.Query qExc = acesso.newQuery(sqlExercicio);
        // The three signature names and their roles come from the first row of the current
        // exercise.
        qExc.next();

        String ass1 = qExc.getString("ASSINATURA1");
        String cargo1 = qExc.getString("CARGO_ASSINA1");
        String ass2 = qExc.getString("ASSINATURA2");
        String cargo2 = qExc.getString("CARGO_ASSINA2");
        String ass3 = qExc.getString("ASSINATURA3");
        String cargo3 = qExc.getString("CARGO_ASSINA3");

        EddyDataSource.Query query = acesso.newQuery(this.sql);
        progresso.setMaxProgress(query.getRowCount());

        /**
         * Prepara o conjunto de dados que serão enviados ao relatório.
         */
        Map parametros = new HashMap();
        parametros.put("orgao", strOrgao);
        parametros.put("logo", imgOrgao.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametros.put("subtitulo", subtitulo);
        parametros.put("assinatura1", ass1);
        parametros.put("cargo_assina1", cargo1);
        parametros.put("assinatura2", ass2);
        parametros.put("cargo_assina2", cargo2);
        parametros.put("assinatura3", ass3);
        parametros.put("cargo_assina3", cargo3);

        // Only the first row of the supplied query is read; any further rows are ignored.
        query.next();
        parametros.put("numero", Util.formatar("0000", query.getInt("ID_CAIXA")));
        parametros.put("data", data);
        parametros.put("saldo_anterior", Util.parseSqlToBrFloat(query.getDouble("SALDO_ANTERIOR")));

        // total1 adds VL_RECEITA, VL_RECEITA_EXTRA, VL_INTER_ATIVA, VL_RETIRADA and
        // VL_ANULA_PAGTO, for example 100 + 20 + 0 + 30 + 5 = 155; total2 adds VL_ANULA_RECEITA,
        // VL_PAGTO, VL_PAGTO_EXTRA, VL_INTER_PASSIVA and VL_DEPOSITO.
        double total1 = 0, total2 = 0;

        // The assignment inside the call seeds total1 with VL_RECEITA before the other inflows are
        // added.
        parametros.put("receita", Util.parseSqlToBrFloat(total1 = query.getDouble("VL_RECEITA")));
        parametros.put("receita_extra", Util.parseSqlToBrFloat(query.getDouble("VL_RECEITA_EXTRA")));
        total1 += query.getDouble("VL_RECEITA_EXTRA");
        parametros.put("inter_ativa", Util.parseSqlToBrFloat(query.getDouble("VL_INTER_ATIVA")));
        total1 += query.getDouble("VL_INTER_ATIVA");
        parametros.put("retirada", Util.parseSqlToBrFloat(query.getDouble("VL_RETIRADA")));
        total1 += query.getDouble("VL_RETIRADA");
        parametros.put("cancelamento2", Util.parseSqlToBrFloat(query.getDouble("VL_ANULA_RECEITA")));

        total2 += query.getDouble("VL_ANULA_RECEITA");
        parametros.put("pagto", Util.parseSqlToBrFloat(query.getDouble("VL_PAGTO")));
        total2 += query.getDouble("VL_PAGTO");
        parametros.put("pagto_extra", Util.parseSqlToBrFloat(query.getDouble("VL_PAGTO_EXTRA")));
        total2 += query.getDouble("VL_PAGTO_EXTRA");
        parametros.put("inter_passiva", Util.parseSqlToBrFloat(query.getDouble("VL_INTER_PASSIVA")));
        total2 += query.getDouble("VL_INTER_PASSIVA");
        parametros.put("deposito", Util.parseSqlToBrFloat(query.getDouble("VL_DEPOSITO")));
        total2 += query.getDouble("VL_DEPOSITO");
        // Payment annulments count toward total1 with the inflows, while receipt annulments went
        // to total2.
        parametros.put("cancelamento1", Util.parseSqlToBrFloat(query.getDouble("VL_ANULA_PAGTO")));
        total1 += query.getDouble("VL_ANULA_PAGTO");
        parametros.put("saldo_atual", Util.parseSqlToBrFloat(query.getDouble("SALDO_ATUAL")));
        parametros.put("saldo_banco", Util.parseSqlToBrFloat(query.getDouble("SALDO_BANCO")));

        parametros.put("total1", Util.parseSqlToBrFloat(total1));
        parametros.put("total2", Util.parseSqlToBrFloat(total2));
        parametros.put("total3", Util.parseSqlToBrFloat(query.getDouble("SALDO_BANCO_ANTERIOR")));
        // saldo_total is bank balance plus current cash balance, for example 1000 + 250 = 1250.
        parametros.put("saldo_total", Util.parseSqlToBrFloat(query.getDouble("SALDO_BANCO") + query.getDouble("SALDO_ATUAL")));

        String strsql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // The report fields carry no bulletin values; this query on the current exercise supplies
        // the detail rows for the fill.
        ResultSet rsCaixa = acesso.getQuery(strsql);
        /**
         * Prepara o conjunto de dados que serão enviados ao relatório e preenche
         * seus campos através de uma query.
         */
        JasperPrint jasperPrint = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(rsCaixa);
            //carrega o jasper
            jasperPrint = JasperFillManager.fillReport(this.
                    getClass().getResourceAsStream("/rpt/boletimcaixa.jasper"),
                    parametros, jrRS);
            /**
             * Verifica se é para imprimir ou exibir.
             */
            if (visualizar) {
                JasperViewer jrViewer = new JasperViewer(jasperPrint, false);
                jrViewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; false tells printReport to print without a
                // print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            // A fill or output failure is reported to the user and logged, and the method still
            // disposes the dialog.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(),
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }
}
