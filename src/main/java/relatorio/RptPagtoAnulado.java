/*
 * Builds a report of annulled payments and either previews it on screen or sends it straight to
 * the printer. The constructor stores the query, titles and flags, then shows a progress dialog at
 * once. exibirRelatorio reads the organ's name, state and logo from CONTABIL_ORGAO and turns them
 * into report parameters. It then calls getRelatorio, which runs the stored query into Tabela
 * beans and drives the same dialog's progress bar. Finally it fills a compiled template chosen by
 * casa. The dialog is disposed at the end, so each instance supports one exibirRelatorio call.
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptPagtoAnulado
{
    private Acesso acesso;
    private DlgProgresso progressDialog;
    private String sql = "";
    private String titulo = "";
    private String subtitulo = "";
    private boolean preview = true;
    private boolean casa = false;


    /**
     * The progress dialog opens before any query runs, and update(getGraphics()) paints it right
     * away so the label is visible while the caller blocks in exibirRelatorio.
     */
    public RptPagtoAnulado (Dialog owner, Acesso acesso, boolean preview, String query, String nomeRel, String subRel, boolean casa)
    {
        this.acesso = acesso;
        this.preview = preview;
        this.sql = query;
        this.titulo = nomeRel;
        this.subtitulo = subRel;
        this.casa = casa;

        progressDialog = new DlgProgresso (owner,0,0);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * Header data and rows come from two separate queries, and report failures never propagate. A
     * missing organ row leaves the header fields null, and fill or print errors go to Util.erro.
     */
    public void exibirRelatorio()
    {
        String orgao = null;
        String estado = null;
        String secretaria = null;
        String setor = null;
        String SQL = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
            "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
            Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(SQL);
        byte[] logoBytes = null;
        try
        {
            // The result of next() is not checked. With no matching organ the following getString
            // throws, the catch logs it, and orgao, estado and the logo stay null.
            rs.next();
            orgao = rs.getString(1);
            estado = rs.getString(4);
            logoBytes = rs.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. "+e);
        }

        // With no logo bytes the icon holds no image, so the "logo" parameter is passed as null.
        ImageIcon iconBrasao = new ImageIcon();
        if (logoBytes != null)
            iconBrasao.setImage(Toolkit.getDefaultToolkit().createImage(logoBytes));
        String usuario = AccountingDialogs.RefData.name+" - ";
        String usuarioData = usuario + Util.parseSqlToBrDate(new Date());
        Map params = new HashMap();
        params.put("orgao", orgao);
        params.put("logo", iconBrasao.getImage());
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuarioData);
        // secretaria and setor are never assigned in this method, so both parameters always reach
        // the template as null.
        params.put("secretaria", secretaria);
        params.put("setor", setor);
        params.put("estado", estado);
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        params.put("titulo", titulo);
        params.put("subtitulo", subtitulo);

        JasperPrint jp = null;
        try{
            String arquivo = "/rpt/pagto_anulado.jasper";
            // casa true selects pagto_anulado.jasper, and false selects lanctopagto.jasper. Both
            // templates are filled from the same Tabela beans and parameters.
            if(!casa) arquivo = "/rpt/lanctopagto.jasper";
            InputStream is = this.getClass().getResourceAsStream(arquivo);
            List relatorio = getRelatorio();
            JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(relatorio);
            jp = JasperFillManager.fillReport(is,params,jrds);
            if(preview)
            {
                JasperViewer jv = new JasperViewer(jp,false);
                jv.setVisible(true);
            }
            else
            {
                // The dialog is hidden before printing because printReport with false prints
                // without showing a print dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jp,false);
            }
        }catch(Exception e){
            // Any failure, including a template resource that cannot be found, lands here. The
            // dialog is still disposed below.
            Util.erro("Falha ao gerar relatório. Erro:", e);
        }

        progressDialog.dispose();
    }

    /**
     * The stored query must expose columns named DATA, ID_EMPENHO, NUMERO, FORNECEDOR,
     * VALOR_EMPENHO and VALOR_ANULADO. Progress runs from 0 to rowCount-1 against a maximum of
     * rowCount.
     */
    public List getRelatorio()
    {
        List relatorio = new ArrayList();
        Tabela linha;

        EddyDataSource.Query q = acesso.newQuery(sql);
        progressDialog.setMaxProgress(q.getRowCount());
        int j =0;
        while (q.next())
        {
            progressDialog.setProgress(j);
            linha = new Tabela();
            linha.setData(Util.parseSqlToBrDate (q.getDate("DATA")));
            linha.setEmpenho(q.getInt("ID_EMPENHO"));
            linha.setNumeroEmpenho(q.getInt("NUMERO"));
            linha.setFornecedor(q.getString("FORNECEDOR"));
            linha.setValorEmpenho(q.getDouble("VALOR_EMPENHO"));
            linha.setValorAnulado(q.getDouble("VALOR_ANULADO"));
            relatorio.add(linha);
            j++;
        }
        return relatorio;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters. Template field names must match
     * the property names data, empenho, numeroEmpenho, fornecedor, valorEmpenho and valorAnulado.
     */
    public class Tabela
    {
        private String data;
        private int empenho;
        private int numeroEmpenho;
        private String fornecedor;
        private double valorEmpenho;
        private double valorAnulado;

        public String getData ()
        {
            return data;
        }

        public void setData (String valor)
        {
            data = valor;
        }

        public int getEmpenho ()
        {
            return empenho;
        }

        public void setEmpenho (int valor)
        {
            empenho = valor;
        }

        public int getNumeroEmpenho ()
        {
            return numeroEmpenho;
        }

        public void setNumeroEmpenho (int valor)
        {
            numeroEmpenho = valor;
        }

        public String getFornecedor ()
        {
            return fornecedor;
        }

        public void setFornecedor (String valor)
        {
            fornecedor = valor;
        }

        public double getValorEmpenho ()
        {
            return valorEmpenho;
        }

        public void setValorEmpenho (double valor)
        {
            valorEmpenho = valor;
        }

        public double getValorAnulado ()
        {
            return valorAnulado;
        }

        public void setValorAnulado (double valor)
        {
            valorAnulado = valor;
        }
    }
}
