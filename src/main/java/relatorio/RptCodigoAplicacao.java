/*
 * Builds the application-code report. getRelatorio runs the caller's query and maps columns 0 to 3
 * of each row into a map with the keys codigoAplicacao, valor, saldoResto and saldoLivre.
 * exibirRelatorio adds the organ name and crest, user, date, subtitle and year as parameters,
 * fills codigoAplicacao.jasper, and shows or prints the result. The progress dialog is opened by
 * the constructor and disposed at the end of exibirRelatorio.
 */
package relatorio;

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

public class RptCodigoAplicacao {

    private Acesso acesso;
    private DlgProgresso progresso;
    private String sql = "";
    private String subtitulo = "";
    private String descricao = "";
    private Boolean visualizar = true;
    private String exercicio;

    /**
     * The progress dialog has no owner window; subtitulo and exercicio are passed to the report
     * unchanged as parameters.
     */
    public RptCodigoAplicacao(Acesso acessoApp, Boolean visualizar, String sql, String subtitulo, String exercicio) {
        this.acesso = acessoApp;
        this.visualizar = visualizar;
        this.sql = sql;
        this.subtitulo = subtitulo;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
        this.exercicio = exercicio;
    }

    public void exibirRelatorio() {
        JasperPrint jasperPrint = null;
        ResultSet rsEmpresa = null;
        String nomeOrgao = null;

        List lista = getRelatorio();
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(lista);

        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // If the organ query fails, the error is only printed, the organ name stays null and the
        // logo stays empty; the report is still produced.
        rsEmpresa = acesso.getQuery(sqlOrgao);
        byte[] bt = null;
        try {
            rsEmpresa.next();
            nomeOrgao = rsEmpresa.getString(1);
            rsEmpresa.getString(4);
            bt = rsEmpresa.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        ImageIcon img = new ImageIcon();
        if (bt != null) {
            img.setImage(Toolkit.getDefaultToolkit().createImage(bt));
        }

        String usuarioData = AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date());

        HashMap args = new HashMap();
        args.put("orgao", nomeOrgao);
        args.put("logo", img.getImage());
        args.put("empresa", AccountingDialogs.getPartnerDescription());
        args.put("usuario_data", usuarioData);
        args.put("setor", null);
        args.put("subtitulo", subtitulo);
        args.put("empresa", AccountingDialogs.getPartnerDescription());
        args.put("usuario_data", Util.hoje() + " - " + AccountingDialogs.RefData.name);
        args.put("exercicio", exercicio);

        try {
            // Fill or print errors are shown in a message box and printed; the progress dialog is
            // disposed afterwards either way.
            jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/codigoAplicacao.jasper"), args, jrds);
            if (this.visualizar) {
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                // Hidden before direct printing, which skips the print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        progresso.dispose();
    }

    public List getRelatorio() {
        List retorno = new ArrayList();

        // Each row is read as an Object array; the query must return at least four columns in this
        // order: code, value, remaining balance and free balance.
        Vector vetor = acesso.getMatrizPura(sql);

        // The maximum is the last row index, so 4 rows give a maximum of 3.
        progresso.setMaxProgress(vetor.size() - 1);
        for (int i = 0; i < vetor.size(); i++) {
            progresso.setProgress(i);

            Object obj[] = (Object[]) vetor.get(i);

            // Each row becomes a map rather than a bean; these keys are the names the report
            // reads.
            Map dados = new HashMap();

            dados.put("codigoAplicacao", Util.extrairStr(obj[0]));
            dados.put("valor", Util.extrairDouble(obj[1]));
            dados.put("saldoResto", Util.extrairDouble(obj[2]));
            dados.put("saldoLivre", Util.extrairDouble(obj[3]));

            retorno.add(dados);
        }

        return retorno;
    }

}
