/*
 * Builds a Jasper report of liquidations that fall due in a given period for the configured órgão,
 * then shows it on screen or sends it to the printer. The constructor stores the period and the
 * output choice and opens a progress dialog at once. exibirRelatorio then calls getRelatorio,
 * which runs the detail query, advances that dialog and maps each row into a Tabela bean. After
 * that it reads the órgão's name, crest image, city and state into the report parameters, fills
 * the template and disposes the dialog.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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

public class RptCronologico {


    private Acesso acesso;
    /**
     * Created and shown by the constructor. getRelatorio sets its range and steps it, and
     * exibirRelatorio hides it before printing and disposes it at the end of the run.
     */
    private DlgProgresso progresso;
    private String texto = "";
    private int indice;
    private String codigoOrgao;
    /**
     * Period bounds kept as text; they go through Util.parseSqlDate into both the due-date filter
     * and the payment sum, and appear unchanged in the report title.
     */
    private String periodoInicio;
    private String periodoFim;
    /**
     * True opens the filled report in a JasperViewer window; false prints it directly.
     */
    private Boolean visualizar = true;

    /**
     * The progress dialog is shown before any query runs, and calling update with its own Graphics
     * paints it right away, so the label appears while the later work blocks the calling thread.
     */
    public RptCronologico(Dialog dialog, Acesso acesso,
            Boolean visualizar, String periodoInicio, String periodoFim) {

        this.acesso = acesso;
        this.visualizar = visualizar;
        this.indice = indice;        
        this.periodoInicio = periodoInicio;
        this.periodoFim = periodoFim;
        
        progresso = new DlgProgresso(dialog, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());

    }

    /**
     * Gathers the detail rows first, so the progress bar follows the main query, then loads the
     * header data and fills /rpt/cronologico.jasper with both.
     */
    public void exibirRelatorio() {
        
        String orgao = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String empresa = null;
        
        Map parametros = new HashMap();

        List lista = getRelatorio(parametros);
        JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(lista);
        
        // Header query for the configured órgão; column 2 is the crest image, read as raw bytes.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        EddyDataSource.Query rst = acesso.newQuery(sql);

        byte[] valor = null;

        // Only the first row is read. If reading fails, the exception is only logged and the
        // header values stay null, and the report is still filled with them.
        try {
            
            rst.next();
            
            orgao = rst.getString(1);
            municipio = rst.getString(3);
            estado = rst.getString(4);
            
            valor = rst.getBytes(2);            
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        ImageIcon icon = new ImageIcon();
        // Without image bytes the icon stays empty, and the logo parameter is not set either.
        if (valor!=null){
            icon.setImage(Toolkit.getDefaultToolkit().createImage(valor));
        }
        
        
        empresa = AccountingDialogs.RefData.name+" - ";

        // The footer text is the RefData name followed by " - " and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuarioData = empresa + Util.parseSqlToBrDate(new Date());
        
        
        
        // Uses the period strings exactly as they were passed in; for example, inputs A and B give
        // "PERÍODO: A à B".
        parametros.put("titulo", "PERÍODO: "+periodoInicio+" à "+periodoFim);
        parametros.put("municipio", municipio);
        if (valor!=null){
        parametros.put("logo", icon.getImage());}
        parametros.put("orgao", orgao);
        
        parametros.put("empresa",AccountingDialogs.getPartnerDescription());    
        parametros.put("usuario_data", usuarioData);
        parametros.put("estado", estado);
        // setor is never assigned in this method, so the template always receives null for it.
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        
        if (valor!=null){
        parametros.put("img", (java.awt.Image) null);}

        JasperPrint jasperPrint = null;

        try {
            // The compiled template is loaded from the classpath. Any fill or print failure is
            // shown in an error dialog and logged, and execution still goes on to dispose the
            // progress dialog.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/cronologico.jasper"), parametros, dados);

            if (visualizar) {
                // Exibe o relatório na tela
                JasperViewer view = new JasperViewer(jasperPrint, false);
                view.setVisible(true);
            } else {
                // Envia para impressora
                progresso.setVisible(false);
                // The false argument prints without showing a printer selection dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            }

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }

        progresso.dispose();

    }

    /**
     * Runs a single query and turns each row into a Tabela, in the order the query returns them.
     * Exceptions here are not caught, so a failure stops exibirRelatorio before the report is
     * filled.
     */
    public List getRelatorio(Map parametros) {

       
        
        List lista = new ArrayList();

        // Each row comes from joining one liquidation, and vl_liquida is the amount of that
        // liquidation alone. dt_pagto is the latest non-annulled payment of any
        // date, while vl_pagto sums only payments dated within the period. Ordering by recurso
        // name, then due date, keeps each recurso's rows together.
        String sql = "select e.id_empenho, e.numero, e.tipo_despesa, l.vencimento, d.id_despesa, r.nome as recurso,\n"
                + "e.id_modalidade, fh.id_aplicacao, e.id_processo, f.nome as fornecedor, f.cpf_cnpj, e.data,\n"
                + "l.valor as vl_liquida,"
                + "\n(select max(p.data) from contabil_pagamento p where p.id_regempenho = e.id_regempenho and p.anulacao = 'N') as dt_pagto,"
                + "\n(select sum(p.valor) from contabil_pagamento p where p.id_regempenho = e.id_regempenho and p.data between "+Util.parseSqlDate(periodoInicio)+" and "+Util.parseSqlDate(periodoFim)+") as vl_pagto"
                + "\nfrom contabil_empenho e\n"
                + "inner join contabil_liquidacao l on l.id_regempenho = e.id_regempenho\n"
                + "inner join contabil_despesa d on d.id_regdespesa = e.id_subelemento\n"
                + "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n"
                + "inner join contabil_ficha_despesa fh on fh.id_ficha = e.id_ficha and fh.id_orgao = e.id_orgao and fh.id_exercicio = e.id_exercicio\n"
                + "inner join contabil_recurso r on r.id_recurso = fh.id_aplicacao\n"
                + "where l.anulacao = 'N' and e.tipo_despesa in ('EMO', 'SEO', 'EMR', 'SER')\n"
                + "and e.id_modalidade in (3,4,5,6,7) and e.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and l.vencimento between "+Util.parseSqlDate(periodoInicio)+" and "+Util.parseSqlDate(periodoFim)

                + "\norder by r.nome, l.vencimento";
            
            System.out.println(sql);

        EddyDataSource.Query rst = acesso.newQuery(sql);

        // The progress maximum is the row count, and the bar is set to the zero-based index before
        // each row is mapped.
        progresso.setMaxProgress(rst.getRowCount());
        
        int indice = 0;
        
        while (rst.next()) {
            
            progresso.setProgress(indice);
            indice++;

            Tabela l = new Tabela();

            l.setRecurso(rst.getString("RECURSO"));
            // The query admits only modality ids 3 to 7, so getNome always finds an abbreviation
            // here; for example, modality 4 with process 12 gives "CO 12".
            l.setProcesso(getNome(rst.getInt("ID_MODALIDADE"))+" "+rst.getString("ID_PROCESSO"));//Modalidade
            l.setFornecedor(rst.getString("FORNECEDOR"));
            l.setCnpj(rst.getString("CPF_CNPJ"));
            // The empenho id and its number are padded with Util.mascarar, using a five-zero mask
            // and a two-zero mask.
            l.setEmpenho(Util.mascarar("00000", rst.getString("ID_EMPENHO")));
            l.setNumero(Util.mascarar("00", rst.getString("NUMERO")));
            l.setData(Util.parseSqlToBrDate(rst.getString("DATA")));
            
            // Valor is the amount of this row's liquidation.
            l.setValor(rst.getDouble("VL_LIQUIDA"));
            l.setVencto(Util.parseSqlToBrDate(rst.getString("VENCIMENTO")));
            
            // Pagto is set only when the latest payment date has text; otherwise the bean keeps
            // null for it.
            if (rst.getString("DT_PAGTO").length()>0){
            l.setPagto(Util.parseSqlToBrDate(rst.getString("DT_PAGTO")));}
            
            lista.add(l);
        }

        return lista;
    }    
    
    /**
     * Maps modality ids 3 to 7 to fixed abbreviations; any other id, zero included, gives an empty
     * string.
     */
    public String getNome(int id) {
        
        String retorno = "";
        
        if (id == 3) {
            retorno = "TP";
        } else if (id == 4) {
            retorno = "CO";
        } else if (id == 5) {
            retorno = "DIS";
        }else if (id == 6) {
            retorno = "IN";
        }else if (id == 7) {
            retorno = "PR";
        }

        return retorno;
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads its fields through these JavaBean
     * getters, so renaming a getter changes the field name the template must use. getRelatorio
     * fills recurso, processo, fornecedor, cnpj, empenho, numero, data, valor, vencto and pagto;
     * tipo, pago and justifica stay null.
     */
    public class Tabela {

        private String processo;
        private String fornecedor;
        private String cnpj;
        private String tipo;
        private String empenho;
        private String data;
        private double valor;
        private String vencto;
        private String pagto;
        private String numero;
        
        private String pago;
        private String justifica;
        private String recurso;

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }
        
        public String getTipo() {
            return tipo;
        }

        public void setTipo(String tipo) {
            this.tipo = tipo;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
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

        public String getVencto() {
            return vencto;
        }

        public void setVencto(String vencto) {
            this.vencto = vencto;
        }

        public String getPagto() {
            return pagto;
        }

        public void setPagto(String pagto) {
            this.pagto = pagto;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        
        public String getPago() {
            return pago;
        }

        public void setPago(String pago) {
            this.pago = pago;
        }

        public String getJustifica() {
            return justifica;
        }

        public void setJustifica(String justifica) {
            this.justifica = justifica;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

    }
}
