/*
 * Fills a Jasper report from a SQL query that the caller supplies. The constructor stores the
 * query, the titles and the preview flag, then shows a progress dialog right away. exibirRelatorio
 * reads the organ's name, state and crest and builds the report parameters. It then fills the
 * compiled listaliquidacao.jasper from the query's rows and either opens a viewer or prints
 * directly. It disposes the progress dialog at the end, so each instance serves a single report.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptListagemLiquidacao {

    private Acesso acesso;
    private DlgProgresso progressDialog;
    private String sqlQuery = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * When true, the report opens in a viewer window; when false, it goes straight to the printer.
     */
    private boolean preview = true;

    public RptListagemLiquidacao(Acesso acesso, boolean preview, String sqlQuery, String titulo, String subtitulo, Dialog dialog) {
        this.acesso = acesso;
        this.preview = preview;
        this.sqlQuery = sqlQuery;
        this.titulo = titulo;
        this.subtitulo = subtitulo;

        progressDialog = new DlgProgresso(dialog, 0, 0);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        // Forces an immediate paint so the message is drawn before the slow work that follows on
        // the same thread.
        progressDialog.update(progressDialog.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        String estado = null;
        String setor = null;
        String secretaria = null;

        // busca dados do orgao de configura a logo
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet result = acesso.getQuery(sql);
        byte[] img = null;
        try {
            // The result of next() is not checked. With no matching organ row the getters throw,
            // the catch logs the error, and orgao, estado and img stay null.
            result.next();
            orgao = result.getString(1);
            result.getString(3);
            estado = result.getString(4);
            img = result.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter órgão. " + e);
        }

        // An ImageIcon built with no arguments holds no image, so getImage() below yields null
        // when the organ has no crest bytes.
        ImageIcon logo = new ImageIcon();
        if (img != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage((byte[]) (img)));
        }

        String stringcabec = AccountingDialogs.RefData.name + " - ";
        // The header is the RefData name, a dash, and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = stringcabec + Util.parseSqlToBrDate(new Date());

        // The report reads these entries as parameters with the same names, so a renamed key
        // leaves that parameter unset in the layout.
        Map mapa = new HashMap();
        mapa.put("orgao", orgao);
        mapa.put("logo", logo.getImage());
        mapa.put("empresa", AccountingDialogs.getPartnerDescription());
        mapa.put("usuario_data", usuario_data);
        mapa.put("secretaria", secretaria);
        mapa.put("setor", setor);
        mapa.put("estado", estado);
        mapa.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        mapa.put("titulo", titulo);
        mapa.put("subtitulo", subtitulo);

        JasperPrint jasperPrint = null;
        
        try {
            ResultSet rs = acesso.getQuery(sqlQuery);
            // Report fields are read from the result set's columns by name, so sqlQuery must
            // return the columns the compiled report declares.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(rs);

            // If the resource is missing, getResourceAsStream returns null and fillReport throws,
            // which ends in the catch below.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/listaliquidacao.jasper"), mapa, jrRS);

            if (preview) {
                // The false argument means that closing the viewer does not exit the application.
                JasperViewer jv = new JasperViewer(jasperPrint, false);
                jv.setVisible(true);
            } else {
                progressDialog.setVisible(false);
                // The progress dialog is hidden first. The false argument prints to the default
                // printer with no print dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception jre) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            jre.printStackTrace();
        }

        // Runs after success or after a caught failure, so the progress dialog closes in either
        // case.
        progressDialog.dispose();

    }
}
