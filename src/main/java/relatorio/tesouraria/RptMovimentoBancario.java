/*
 * Builds a bank-movement report from a query supplied by the caller and shows it in the
 * JasperReports viewer or sends it to the printer. getRelatorio runs that query and turns each row
 * into a Tabela bean. exibirRelatorio wraps the beans in a JRBeanCollectionDataSource, adds the
 * organ name, state, logo and header text as parameters and fills the movimentobancario template.
 * The constructor opens the progress dialog and exibirRelatorio disposes it after filling.
 */
package relatorio.tesouraria;

import componente.Acesso;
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptMovimentoBancario {
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Holds the full SQL text that getRelatorio runs; its columns must sit at the positions read
     * there.
     */
    private String consulta = "";
    /**
     * Passed to the template as the subtitle.
     */
    private String empenho = "";
    private String periodo = "";
    private Boolean visualizar = true;
    private boolean status;
    private String ficha = "";
    private String de = "";
    private int ate = 1;

    /**
     * Stores the query and labels and shows a progress dialog with no owner, painting it at once
     * so it appears before the query runs.
     */
    public RptMovimentoBancario(Acesso acesso, Boolean visualizar, String consulta, String periodo, String empenho) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.consulta = consulta;
        this.empenho = empenho;
        this.periodo = periodo;
        status = status;
        ficha = ficha;
        de = de;
        ate = ate;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * The rows are built first, so the query runs while the progress dialog is visible.
     */
    public void exibirRelatorio() {
        String gabinete = null;
        String nomeOrgao = null;
        String setor = null;
        String estado = null;
        String usuario = null;
        String usuarioData = null;
        List<Tabela> rpt = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(rpt);
        String sql =
                "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                        Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] binario = null;
        try {
            // Only the first row is read. On failure the exception is printed, and the name, state
            // and logo stay unset.
            rs.next();
            nomeOrgao = rs.getString(1);
            rs.getString(3);
            estado = rs.getString(4);
            binario = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon logo = new ImageIcon();
        if (binario != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(binario));
        }
        usuario = AccountingDialogs.RefData.name + " - ";
        usuarioData = usuario + Util.parseSqlToBrDate(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("orgao", nomeOrgao);
        // Unlike in the cash-flow report, this key is set even when no image bytes were read.
        params.put("logo", logo.getImage());
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuarioData);
        // gabinete and setor are still null here, so secretaria and setor are passed as null.
        params.put("secretaria", gabinete);
        params.put("setor", setor);
        params.put("estado", estado);
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        params.put("subtitulo", empenho);
        params.put("titulo", "MOVIMENTO BANCÁRIO");
        // Putting empresa and usuario_data a second time replaces the earlier entries. The header
        // therefore shows Util.hoje() followed by the user name rather than the value built above.
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", Util.hoje() + " - " + AccountingDialogs.RefData.name);
        gabinete = null;
        try {
            JasperPrint print = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/movimentobancario.jasper"),
                    params,
                    ds);
            // true opens the viewer with exit-on-close off; false hides the progress dialog first
            // and prints without a print dialog.
            if (visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex.getMessage());
        }
        progresso.dispose();
    }

    /**
     * Each query row yields exactly one bean, in query order. Column 0 is the date and column 6
     * the document; columns 2 and 3 are the deposit and the withdrawal. Column 5, a space and
     * column 1 form conta, so values "C" and "B" give "C B". id_ficha is always 0.
     */
    public List getRelatorio() {
        List<Tabela> rel = new ArrayList<Tabela>();
        Vector<Object[]> conta = acesso.getMatrizPura(consulta);
        progresso.setMaxProgress(conta.size() - 1);
        double deposito = 0;
        double retirada = 0;
        for (int i = 0; i < conta.size(); i++) {
            progresso.setProgress(i);
            Object[] linha = (Object[]) conta.get(i);
            Tabela item = new Tabela();
            item.setData(Util.parseSqlToBrDate(linha[0]));
            item.setConta(Util.extrairStr(linha[5]) + " " + Util.extrairStr(linha[1]));
            item.setDocumento(Util.extrairStr(linha[6]));
            item.setId_ficha(0);
            item.setDeposito(Util.extrairDouble(linha[2]));
            item.setRetirada(Util.extrairDouble(linha[3]));
            rel.add(item);
        }
        return rel;
    }

    public class Relatorio {
        private String data;
        private String conta;
        private double deposito, retirada;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public double getDeposito() {
            return deposito;
        }

        public void setDeposito(double deposito) {
            this.deposito = deposito;
        }

        public double getRetirada() {
            return retirada;
        }

        public void setRetirada(double retirada) {
            this.retirada = retirada;
        }
    }

    /**
     * JRBeanCollectionDataSource reads these beans through their getters, so the template's field
     * names must match the property names, such as id_ficha, deposito and retirada.
     */
    public class Tabela {
        private String documento;
        private String data;
        private String conta;
        private int idFicha;
        private double deposito, retirada;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public double getDeposito() {
            return deposito;
        }

        public void setDeposito(double deposito) {
            this.deposito = deposito;
        }

        public double getRetirada() {
            return retirada;
        }

        public void setRetirada(double retirada) {
            this.retirada = retirada;
        }

        public int getId_ficha() {
            return idFicha;
        }

        public void setId_ficha(int id_ficha) {
            this.idFicha = id_ficha;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }
    }
}
