/*
 * Fills /rpt/darf.jasper with a fixed PASEP collection entry for the configured órgão and shows or
 * prints it. The constructor takes the amount, the date and the due date and opens the progress
 * dialog. exibirRelatorio first reads the órgão name and CNPJ into fields and only then calls
 * getRelatorio, which copies those fields into the beans, so that order must be kept. The only
 * report parameter is a logo loaded from a bundled image.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptDARF {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Filled by exibirRelatorio from the órgão query and then copied into every bean.
     */
    private String orgao = "";
    private String cnpj = "";
    private String dataDarf = "";
    private String vencimento = "";
    private Boolean visualizar = true;
    /**
     * Amount put unchanged into each generated row.
     */
    private double valor;

    public RptDARF(Dialog dialog, Acesso acesso,
            Boolean visualizar, double valor, String dataDarf, String vencimento) {

        this.acesso = acesso;
        this.visualizar = visualizar;
        this.dataDarf = dataDarf;
        this.vencimento = vencimento;
        this.valor = valor;

        progresso = new DlgProgresso(dialog, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());

    }

    /**
     * If reading the órgão fails, the exception is only logged, and orgao and cnpj keep whatever
     * they held, empty strings if nothing was read.
     */
    public void exibirRelatorio() {


        String sql = "SELECT NOME, CNPJ FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        EddyDataSource.Query rst = acesso.newQuery(sql);

        try {
            rst.next();
            orgao = rst.getString(1);
            cnpj = rst.getString(2);

        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        List lista = getRelatorio();
        JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(lista);

        // The logo comes from a classpath image, not from the database crest used by the other
        // reports here.
        ImageIcon icon = new ImageIcon(getClass().getResource("/img/brasao_srf.png"));

        Map parametros = new HashMap();

        parametros.put("logo", icon.getImage());
        
        JasperPrint jasperPrint = null;


        try {
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/darf.jasper"), parametros, dados);

            if (visualizar) {
                // Exibe o relatório na tela
                JasperViewer view = new JasperViewer(jasperPrint, false);
                view.setVisible(true);
            } else {
                // Envia para impressora
                progresso.setVisible(false);
                // Prints directly, without a printer selection dialog, after the progress dialog
                // has been hidden.
                JasperPrintManager.printReport(jasperPrint, false);
            }

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }

        progresso.dispose();

    }

    /**
     * Returns exactly two beans with identical values: code 3703, description RECOLHIMENTO PASEP,
     * and the date, due date, amount, name and CNPJ held by this instance. The progress range is
     * set to 10 and moved to 1 only once, so the bar stops far from its end.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        Tabela l;

        progresso.setMaxProgress(10);
        progresso.setProgress(1);

        l = new Tabela();


        l.setData(dataDarf);
        l.setNome(orgao);
        l.setCpf_cnpj(cnpj);
        l.setCodigo("3703");
        l.setVencimento(vencimento);
        l.setDescricao("RECOLHIMENTO PASEP");

        l.setValor(valor);

        lista.add(l);


        l = new Tabela();

        l.setCodigo("3703");
        l.setData(dataDarf);
        l.setNome(orgao);
        l.setCpf_cnpj(cnpj);
        l.setVencimento(vencimento);
        l.setDescricao("RECOLHIMENTO PASEP");

        l.setValor(valor);

        lista.add(l);     

        return lista;

    }

    /**
     * Bean read by the DARF template through its getters; getRelatorio sets every field.
     */
    public class Tabela {

        private String codigo;
        private String data;
        private String vencimento;
        private String nome;
        private String cpf_cnpj;
        private String descricao;
        private double valor;

       

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getVencimento() {
            return vencimento;
        }

        public void setVencimento(String vencimento) {
            this.vencimento = vencimento;
        }     
    }
}
