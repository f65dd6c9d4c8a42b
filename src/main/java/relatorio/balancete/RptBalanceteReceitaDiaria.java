/*
 * Shows or prints the daily receipt balance sheet. The constructor opens a progress dialog at
 * once. exibirRelatorio fills the header from the configured órgão, calls getRelatorio, fills the
 * balancetereceitadiaria template, shows it in a viewer or prints it, and then closes the dialog.
 * getRelatorio splices date conditions into the caller's SQL, binds the dates as parameters and
 * turns each row into a Tabela bean for the Jasper data source.
 */
package relatorio.balancete;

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
 * Receita grouped by ficha for the receipt listings: the caller's query gives one row per ficha
 * (ID_FICHA, RECEITA, VALOR, CODIGO) and this report restricts it to the period (dataIni and
 * dataFim, as quoted SQL dates), inside one month.
 */
public class RptBalanceteReceitaDiaria {
    private Acesso acesso;
    private DlgProgresso progresso;
    private Boolean visualizar;
    private String sql, dataIni, dataFim, titulo;
    private int mes, agrupamento;

    public RptBalanceteReceitaDiaria(Dialog pai, Acesso acesso, Boolean visualizar, String sql, String dataIni, String dataFim,
            int mes, String titulo, int agrupamento) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.dataIni = dataIni;
        this.dataFim = dataFim;
        this.mes = mes;
        this.titulo = titulo;
        this.agrupamento = agrupamento;
        // The progress dialog opened here is disposed only at the end of exibirRelatorio. update
        // paints it straight away instead of waiting for the event queue.
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() throws Exception {
        Map param = new HashMap();
        // Header parameters come from the CONTABIL_ORGAO row of the configured órgão. With no row,
        // orgao, municipio, estado and logo are left out. A row without a crest gets no logo.
        EddyDataSource.Query org = acesso.newQuery("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
                " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        if (org.next()) {
            param.put("orgao", org.getString(1));
            if (org.getBytes(2) != null)
                param.put("logo", new ImageIcon(Toolkit.getDefaultToolkit().createImage(org.getBytes(2))).getImage());
            param.put("municipio", org.getString(3));
            param.put("estado", org.getString(4));
        }
        param.put("titulo", titulo);
        // Each end of the period goes through dataBr, so an open (NULL) end shows as empty text
        // between "PERÍODO:" and "A".
        param.put("subtitulo", "PERÍODO: " + dataBr(dataIni) + " A " + dataBr(dataFim) + " - " + Util.getNomeMes((byte) mes) + "/" + AccountingDialogs.exercicio);
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new java.util.Date()));
        param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        // Failures while querying rows, filling or printing are caught here and reported in a
        // message box, and exibirRelatorio then returns normally.
        try {
            JasperPrint jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancetereceitadiaria.jasper"), param,
                    new JRBeanCollectionDataSource(getRelatorio()));
            if (visualizar)
                new JasperViewer(jp, false).setVisible(true);
            else {
                // Only the print branch hides the dialog first; with the viewer it stays up until
                // the dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }

    /** A date as the caller quoted it for SQL ('2024-03-01' or NULL), shown as dd/MM/yyyy. */
    private static String dataBr(String data) {
        // Only a quoted value counts as a date. The quotes are stripped and the rest is parsed
        // with java.sql.Date.valueOf, so the value must be 'yyyy-MM-dd'. Anything else, such as
        // NULL, gives empty text.
        return data.startsWith("'") ? Util.parseSqlToBrDate(java.sql.Date.valueOf(data.replace("'", ""))) : "";
    }

    public List getRelatorio() throws Exception {
        List registros = new ArrayList();
        // The caller leaves the period out of its grouped query; it is applied here, before the
        // grouping (or the ordering).
        int corte = sql.lastIndexOf("\nGROUP BY");
        // For "... WHERE ...\nGROUP BY ..." the conditions go just before "\nGROUP BY". Without a
        // GROUP BY they go before "\nORDER BY", and with neither they go at the end. The added
        // text starts with AND and names L.DATA, so the caller's query must already have a WHERE
        // clause and a table aliased L.
        if (corte < 0)
            corte = sql.lastIndexOf("\nORDER BY");
        if (corte < 0)
            corte = sql.length();
        // An open date (NULL) leaves that end of the period unbounded.
        PreparedStatement st = acesso.getConexao().prepareStatement(sql.substring(0, corte)
                + (dataIni.startsWith("'") ? "\nAND L.DATA >= ?" : "")
                + (dataFim.startsWith("'") ? "\nAND L.DATA <= ?" : "") + sql.substring(corte));
        try {
            // Placeholders are numbered in the order they were spliced in. Both dates give 1 and
            // 2, while an open start leaves dataFim at 1.
            int indice = 1;
            if (dataIni.startsWith("'"))
                st.setDate(indice++, java.sql.Date.valueOf(dataIni.replace("'", "")));
            if (dataFim.startsWith("'"))
                st.setDate(indice, java.sql.Date.valueOf(dataFim.replace("'", "")));
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                Tabela t = new Tabela();
                t.setFicha(rs.getInt("ID_FICHA"));
                t.setCodigo(rs.getString("CODIGO"));
                t.setReceita(rs.getString("RECEITA"));
                t.setValor(rs.getDouble("VALOR"));
                registros.add(t);
            }
        } finally {
            st.close();
        }
        return registros;
    }

    /**
     * Bean for one row. JRBeanCollectionDataSource reads ficha, codigo, receita and valor through
     * these getters, so renaming a property breaks the matching template field.
     */
    public class Tabela {
        private int ficha;
        private String codigo, receita;
        private double valor;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
