/*
 * Builds a listing of liquidations through the same listagem template as the extra-commitment
 * listing. The constructor opens a progress dialog over the caller's window and keeps the SQL.
 * exibirRelatorio calls getRelatorio to turn each result row into a Tabela bean, looking up each
 * liquidation's document through loadDocumento. It then reads the organ header and fills the
 * template. The dialog is closed only at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptListaLiquidacao {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Caller's SQL; getRelatorio reads DATA, NUMERO, ID_EMPENHO, ID_FICHA, ID_LIQUIDACAO,
     * FORNECEDOR and VALOR from its rows by name.
     */
    private String consulta = "";
    /**
     * True opens the filled report in a viewer window; false prints it on the default printer.
     */
    private Boolean visualizar = true;

    public RptListaLiquidacao(Dialog janela, Acesso acesso, Boolean visualizar, String consulta) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.consulta = consulta;
        // Uses the given window as the dialog's owner, unlike the parentless dialog of the
        // extra-commitment listing.
        progresso = new DlgProgresso(janela, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Synchronized, so calls on the same instance from different threads run one at a time.
     */
    public synchronized void exibirRelatorio() {
        JasperPrint jasperPrint = null;
        JRBeanCollectionDataSource ds = null;
        InputStream fonteRel;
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
            // A missing organ row or failed query is only logged, and the header is then filled
            // with nulls and an empty logo.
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
        s = AccountingDialogs.RefData.name + " - ";
        s += Util.parseSqlToBrDate(new Date());
        Map parameters = new HashMap();
        parameters.put("orgao", orgao);
        parameters.put("logo", img.getImage());
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", s);
        // Only this title differs from the extra-commitment listing, which fills the same
        // template.
        parameters.put("titulo", "DOCUMENTO: LISTAGEM DE LIQUIDAÇÃO");
        parameters.put("setor", setor);
        parameters.put("estado", estado);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parameters.put("data", "DATA: " + Util.hoje());
        fonteRel = null;

        try {
            fonteRel = this.getClass().getResourceAsStream("/rpt/listagem.jasper");
            jasperPrint = JasperFillManager.fillReport(fonteRel, parameters, ds);
            if (visualizar == true) {
                JasperViewer jv = new JasperViewer(jasperPrint, false);
                jv.setVisible(true);
            } else {
                // The false argument sends the report to the printer without a print dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            }

        } catch (Exception e) {
            // Fill or display errors are shown to the user and printed, and the dialog is still
            // disposed afterwards.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        progresso.dispose();
    }

    public List getRelatorio() {
        List cache = new ArrayList();
        Tabela reg;
        EddyDataSource.Query query = acesso.newQuery(consulta);
        // Progress is set before posicao grows, so with 3 rows the bar shows 0, 1 and 2.
        progresso.setMaxProgress(query.getRowCount());
        int posicao = 0;
        while (query.next()) {
            progresso.setProgress(posicao);
            reg = new Tabela();
            reg.setData(Util.parseSqlToBrDate(query.getDate("DATA")));
            // A positive NUMERO gives the id and number masked with "0000" and "000" and joined by
            // a slash; zero or less gives only the masked id, with no slash.
            if (query.getInt("NUMERO") > 0) {
                reg.setEmpenho(Util.formatar("0000", Integer.valueOf(query.getInt("ID_EMPENHO"))) + "/" + Util.formatar("000", Integer.valueOf(query.getInt("NUMERO"))));
            } else {
                reg.setEmpenho(Util.formatar("0000", query.getInt("ID_EMPENHO")));
            }
            reg.setFicha(Util.formatar("000", query.getInt("ID_FICHA")));
            // ID_LIQUIDACAO is read as text and passed on, and an empty value skips the lookup.
            reg.setDocumento(loadDocumento(query.getString("ID_LIQUIDACAO")));
            reg.setFornecedor(query.getString("FORNECEDOR"));
            // Unlike the extra listing, the value comes straight from the row, with no extra
            // query.
            reg.setValor(query.getDouble("VALOR"));
            cache.add(reg);
            posicao++;
        }
        return cache;
    }

    // Busca o documento da liquidação; vazio quando não há liquidação
    private String loadDocumento(final String idLiquidacao) {
        String documento;
        // Returns before any SQL is built, so rows without a liquidation cost no query.
        if (idLiquidacao.length() == 0) {
            return "";
        }
        // The id goes into the SQL unquoted, so it must be numeric text.
        String sql = "SELECT DOCUMENTO FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = " + idLiquidacao;
        EddyDataSource.Query query = acesso.newQuery(sql);
        // Takes DOCUMENTO from the first matching row.
        query.next();
        documento = query.getString("DOCUMENTO");
        return documento;
    }

    /**
     * One report line, read by JRBeanCollectionDataSource through its getters; each getter's
     * property name is the field name the template uses.
     */
    public class Tabela {

        private String empenho;
        private String ficha;
        private String fornecedor;
        private String documento;
        private String data;
        /**
         * Taken directly from the row's VALOR column.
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
