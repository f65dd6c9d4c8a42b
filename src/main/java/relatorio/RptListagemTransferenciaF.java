/*
 * Runs the SQL held in filtro and turns each row into a Tabela bean, with the coded month, type
 * and species spelled out as Portuguese words. It then fills ListagemTransferenciaF.jasper from
 * those beans, along with parameters for the organ's name, city, state and crest. exibirRelatorio
 * calls getRelatorio first, and getRelatorio relies on the progress dialog that the constructor
 * creates and shows. The dialog is disposed when the run ends, so each instance serves one report.
 * The preview flag chooses between a viewer window and direct printing.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListagemTransferenciaF {

    private Acesso acesso;
    private DlgProgresso progressDialog;
    private String filtro = "";
    /**
     * This is a boxed flag: a null value would throw NullPointerException when it is unboxed at
     * the preview check.
     */
    private Boolean preview = true;

    /**
     * getMatrizPura executes filtro as a complete SQL statement.
     */
    public RptListagemTransferenciaF(Acesso acesso, Boolean preview, String filtro) {
        this.acesso = acesso;
        this.preview = preview;
        this.filtro = filtro;

        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String imagem = null;

        Map mapa = new HashMap();
        // Loads all rows before the organ lookup; the progress dialog advances through them during
        // this call.
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(relatorio);

        // busca dados do orgao de configura a logo
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(sql);
        byte[] img = null;
        try {
            // The result of next() is not checked. If no organ row matches, the getters throw, the
            // catch logs the error, and the organ name, city, state and image stay null.
            query.next();
            orgao = query.getString(1);
            cidade = query.getString(3);
            estado = query.getString(4);
            img = query.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon logo = new ImageIcon();
        if (img != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage((byte[]) (img)));
        }

        String stringcabec = AccountingDialogs.RefData.name + " - ";
        mapa.put("municipio", cidade);
        // Without crest bytes, no logo key is added to the map at all.
        if (img != null) {
            mapa.put("logo", logo.getImage());
        }
        mapa.put("orgao", orgao);
        mapa.put("empresa", AccountingDialogs.getPartnerDescription());
        // Here the usuario_data header is only the RefData name followed by a dash, with no date
        // appended.
        mapa.put("usuario_data", stringcabec);
        mapa.put("estado", estado);
        mapa.put("setor", setor);
        mapa.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (img != null) {
            mapa.put("img", imagem);
        }

        JasperPrint jasperPrint = null;

        try {
            // The bean data source reads each report field through the Tabela getter of the same
            // property name: mes, tipo, especie, fonte or valor.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ListagemTransferenciaF.jasper"), mapa, ds);
            if (preview) {
                JasperViewer jv = new JasperViewer(jasperPrint, false);
                jv.setVisible(true);
            } else {
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception jre) {
            // The message shown to the user includes the exception text; no stack trace is
            // printed.
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + jre.getMessage(), "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + jre.getMessage());
        }

        // Runs whether filling succeeded or the catch handled a failure.
        progressDialog.dispose();
    }

    /**
     * Reads each row as an Object[] with the month number at index 0, the type flag at 1, the
     * species code at 2, the source at 3 and the value at 4. Each row is mapped to a Tabela, and
     * an empty result returns an empty list. progressDialog must already exist, which the
     * constructor ensures.
     */
    public List getRelatorio() {
        List tabelas = new ArrayList();

        Vector linhas = acesso.getMatrizPura(filtro);
        // The maximum is size minus one because progress runs from 0 to size minus one. With no
        // rows the maximum is -1 and the loop body never runs.
        progressDialog.setMaxProgress(linhas.size() - 1);
        for (int i = 0; i < linhas.size(); i++) {
            progressDialog.setProgress(i);
            Object[] cols = (Object[]) linhas.get(i);

            Tabela tb = new Tabela();
            // Only the first character of column 1 counts: 'N' gives FINANCEIRA, 'S' gives
            // PREVIDENCIARIA, and any other character gives "?". charAt(0) needs a non-empty
            // string; an empty one throws StringIndexOutOfBoundsException, which this method does
            // not catch.
            switch (Util.extrairStr(cols[1]).charAt(0)) {
                case 'N':
                    tb.setTipo("FINANCEIRA");
                    break;
                case 'S':
                    tb.setTipo("PREVIDENCIARIA");
                    break;
                default:
                    tb.setTipo("?");
            }
            switch (Util.extrairStr(cols[2]).charAt(0)) {
                case 'A':
                    tb.setEspecie("ADICIONAL");
                    break;
                case 'E':
                    tb.setEspecie("ANULAÇÃO");
                    break;
                case 'I':
                    tb.setEspecie("INICIAL");
                    break;
                case 'R':
                    tb.setEspecie("REALOCAÇÃO");
                    break;
                default:
                    tb.setEspecie("?");
            }
            tb.setFonte(Util.extrairStr(cols[3]));
            // The value is stored boxed, as whatever Util.extrairDouble returns for column 4.
            tb.setValor(Util.extrairDouble(cols[4]));

            String mes = null;
            // Month numbers 1 to 11 map to their names. Every other value falls to the default, so
            // 12, and also 0 or 13, becomes DEZEMBRO.
            switch (Util.extrairInteiro(cols[0])) {
                case 1:
                    mes = "JANEIRO";
                    break;
                case 2:
                    mes = "FEVEREIRO";
                    break;
                case 3:
                    mes = "MARÇO";
                    break;
                case 4:
                    mes = "ABRIL";
                    break;
                case 5:
                    mes = "MAIO";
                    break;
                case 6:
                    mes = "JUNHO";
                    break;
                case 7:
                    mes = "JULHO";
                    break;
                case 8:
                    mes = "AGOSTO";
                    break;
                case 9:
                    mes = "SETEMBRO";
                    break;
                case 10:
                    mes = "OUTUBRO";
                    break;
                case 11:
                    mes = "NOVEMBRO";
                    break;
                default:
                    mes = "DEZEMBRO";
            }
            tb.setMes(mes);
            tabelas.add(tb);
        }

        return tabelas;
    }

    /**
     * Bean for one report row. As a non-static inner class, each instance is tied to the report
     * object that created it. The getter names are what the report's fields bind to.
     */
    public class Tabela {

        private String mes;
        private String tipo;
        private String especie;
        private String fonte;
        private Double valor;

        public String getEspecie() {
            return especie;
        }

        public void setEspecie(String especie) {
            this.especie = especie;
        }

        public String getFonte() {
            return fonte;
        }

        public void setFonte(String fonte) {
            this.fonte = fonte;
        }

        public String getMes() {
            return mes;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }

        public String getTipo() {
            return tipo;
        }

        public void setTipo(String tipo) {
            this.tipo = tipo;
        }

        public Double getValor() {
            return valor;
        }

        public void setValor(Double valor) {
            this.valor = valor;
        }
    }
}
