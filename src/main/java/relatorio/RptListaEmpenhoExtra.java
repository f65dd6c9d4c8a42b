/*
 * Builds a listing of extra-budget commitments with JasperReports, then shows or prints it. The
 * constructor opens a progress dialog and keeps the caller's SQL. exibirRelatorio runs that SQL
 * through getRelatorio, which turns each row into a Tabela bean and gets that commitment's total
 * from sumValorEmpenho. It then reads the organ header (name, crest, state) and fills the shared
 * listagem template. The dialog opened by the constructor is closed only at the end of
 * exibirRelatorio, so the two calls belong together.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptListaEmpenhoExtra {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Caller's SQL; its rows must carry the columns DATA, ID_EMPENHO, NUMERO, ID_EXTRA, DOCUMENTO
     * and FORNECEDOR, which getRelatorio reads by name.
     */
    private String consulta = "";
    /**
     * True opens the filled report in a viewer window; false sends it straight to the default
     * printer.
     */
    private Boolean visualizar = true;

    public RptListaEmpenhoExtra(Acesso acesso, Boolean visualizar, String consulta) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.consulta = consulta;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog at once so the message is on screen before the queries start on this
        // same thread.
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        JasperPrint jasperPrint = null;
        JRBeanCollectionDataSource ds = null;
        InputStream fonteRel = null;
        ImageIcon img = null;
        String orgao = null;
        String setor = null;
        String cidade = null;
        String estado = null;
        List dados;
        dados = getRelatorio();
        ds = new JRBeanCollectionDataSource(dados);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] brasao = null;
        try {
            // If the organ row is missing or the query fails, the catch only logs it, and the
            // report still fills with null header values and an empty logo.
            rs.next();
            orgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        img = new ImageIcon();
        if (brasao != null) {
            img.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        String s;
        // Header text made of the user's name, a dash and today's date.
        s = AccountingDialogs.RefData.name + " - ";
        s += Util.parseSqlToBrDate(new Date());
        Map parameters = new HashMap();
        parameters.put("orgao", orgao);
        parameters.put("logo", img.getImage());
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", s);
        // The listagem template is shared with the liquidation listing, and this title is what
        // tells the two apart.
        parameters.put("titulo", "DOCUMENTO: LISTAGEM DE EMPENHOS EXTRA");
        parameters.put("setor", setor);
        parameters.put("estado", estado);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parameters.put("data", "DATA: " + Util.hoje());
        fonteRel = null;

        try {
            fonteRel = this.getClass().getResourceAsStream("/rpt/listagem.jasper");
            // Each Tabela getter becomes a field the template can read, e.g. getEmpenho feeds a
            // field named empenho.
            jasperPrint = JasperFillManager.fillReport(fonteRel, parameters, ds);
            if (visualizar == true) {
                JasperViewer jv = new JasperViewer(jasperPrint, false);
                jv.setVisible(true);
            } else {
                JasperPrintManager.printReport(jasperPrint, false);
            }

        } catch (Exception e) {
            // A fill or display failure is shown to the user and its stack trace printed, and the
            // method still reaches the dispose below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        progresso.dispose();
    }

    public List getRelatorio() {
        List cache = new ArrayList();
        Tabela reg;
        EddyDataSource.Query query = acesso.newQuery(consulta);
        // The bar runs from 0 to the row count, and progress is set before posicao grows, so with
        // 5 rows it shows 0 through 4.
        progresso.setMaxProgress(query.getRowCount());
        int posicao = 0;
        while (query.next()) {
            progresso.setProgress(posicao);
            reg = new Tabela();
            reg.setData(Util.parseSqlToBrDate(query.getDate("DATA")));
            // Masks the commitment id with "0000" and its number with "000" and joins them with a
            // slash.
            reg.setEmpenho(Util.formatar("0000", Integer.valueOf(query.getInt("ID_EMPENHO"))) + "/" + Util.formatar("000", Integer.valueOf(query.getInt("NUMERO"))));
            reg.setFicha(Util.formatar("000", query.getInt("ID_EXTRA")));
            reg.setDocumento(query.getString("DOCUMENTO"));
            reg.setFornecedor(query.getString("FORNECEDOR"));
            // The value comes from a separate sum query rather than from the row, so each listed
            // row costs one more query.
            reg.setValor(sumValorEmpenho(query.getInt("ID_EMPENHO")));
            cache.add(reg);
            posicao++;
        }
        return cache;
    }

    // Soma os valores extra-orçamentários (EME/EEA) do empenho no exercício e órgão atuais
    private double sumValorEmpenho(int idEmpenho) {
        double valor;
        // Other expense types recorded under the same ID_EMPENHO are left out of the sum.
        String sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_EMPENHO = " + idEmpenho
                + " and ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " and TIPO_DESPESA in (" + "'EME', 'EEA')";

        EddyDataSource.Query query = acesso.newQuery(sql);
        // An aggregate with no GROUP BY returns exactly one row, so next() is called once without
        // a check.
        query.next();
        valor = query.getDouble(1);

        return valor;
    }

    /**
     * One report line, read by JRBeanCollectionDataSource through its getters, so renaming a
     * getter renames the field the template must use.
     */
    public class Tabela {

        private String empenho;
        private String ficha;
        private String fornecedor;
        private String documento;
        private String data;
        /**
         * Holds the total from sumValorEmpenho, not a value read from the listed row.
         */
        private double valor;

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

    }

}
