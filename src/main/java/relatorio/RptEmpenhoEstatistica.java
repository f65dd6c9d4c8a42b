/*
 * Builds a statistics report of counts from CONTABIL_EMPENHO and RCMS, grouped by the recurso and
 * modalidade pairs that a caller-supplied query returns, and then shows it on screen or prints it.
 * The constructor stores the query, the titles and a quoted date range, and opens a progress
 * dialog at once. exibirRelatorio calls getRelatorio, which runs that query and, for each row,
 * issues four count queries. It then reads the organ's name, crest and state and fills the
 * estatistica_empenho.jasper layout. Every count query reads the shared dataInicio and dataFim
 * fields, which are already quoted SQL literals, and concatenates them into its text.
 */
package relatorio;

import componente.Acesso;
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmpenhoEstatistica {
    private Acesso acesso;
    private DlgProgresso dialogoProgresso;
    /**
     * SQL run by getRelatorio, where each row must be an Object[] with at least four columns.
     * Columns 0 and 1 are joined into the recurso label and columns 2 and 3 into the modalidade
     * label, and columns 0 and 2 are also passed as the ids for the count filters.
     */
    private String consulta = "";
    private String titulo = "";
    private String subtitulo = "";
    private Boolean visualizar = true;
    /**
     * Holds a quoted literal ready to be pasted into SQL, never a raw date; the constructor sets
     * it.
     */
    private String dataInicio;
    private String dataFim;
    private String textoAdicional1;
    private String textoAdicional2;

    /**
     * dataInicio and dataFim must not be null because length() is called on them, but an empty
     * string is allowed. An empty start becomes 01/01 and an empty end becomes 12/31 of
     * AccountingDialogs.exercicio, so the range spans the whole exercise year in month-first form.
     * Non-empty dates are quoted as given, with no format conversion.
     */
    public RptEmpenhoEstatistica(Dialog pai, Acesso acesso, Boolean visualiza, String sql, String titulo, String subtitulo, String dataInicio, String dataFim, String textoAdicional1, String textoAdicional2) {
        this.acesso = acesso;
        this.visualizar = visualiza;
        this.consulta = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.textoAdicional1 = textoAdicional1;
        this.textoAdicional2 = textoAdicional2;
        if (dataInicio.length() == 0) {
            this.dataInicio = Util.quotarStr("01/01/" + AccountingDialogs.exercicio);
        } else {
            this.dataInicio = Util.quotarStr(dataInicio);
        }
        if (dataFim.length() == 0) {
            this.dataFim = Util.quotarStr("12/31/" + AccountingDialogs.exercicio);
        } else {
            this.dataFim = Util.quotarStr(dataFim);
        }
        // Building the object makes the progress dialog visible, and update() paints it at once so
        // the label shows before the slow queries start.
        this.dialogoProgresso = new DlgProgresso(pai, 0, 0);
        this.dialogoProgresso.getLabel().setText("Preparando relatório...");
        this.dialogoProgresso.setMinProgress(0);
        this.dialogoProgresso.setVisible(true);
        this.dialogoProgresso.update(dialogoProgresso.getGraphics());
    }

    /**
     * secretaria and setor are never assigned, so the layout always receives null for those two
     * parameters.
     */
    public synchronized void exibirRelatorio() {
        String secretaria = null;
        String setor = null;
        String nomeDetentor = null;
        String cargoDetentor = null;
        // The rows are built first, so all the count queries run before the organ lookup.
        List rel = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(rel);
        String msg = "";
        String orgao = null, estado = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = this.acesso.getQuery(sql);
        byte[] imagem = null;
        try {
            // The result of next() is not checked. If no organ row exists, the getString call
            // throws, the catch logs it, and orgao, estado and imagem stay null, so the report
            // still fills with empty header values.
            rs.next();
            orgao = rs.getString(1);
            String cidade = rs.getString(3);
            estado = rs.getString(4);
            imagem = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // A default ImageIcon has no image, so when the crest bytes are null the "logo" parameter
        // is null.
        ImageIcon ico = new ImageIcon();
        if (imagem != null) {
            ico.setImage(Toolkit.getDefaultToolkit().createImage(imagem));
        }

        // usuario_data is the current user's name, then " - ", then today's date as formatted by
        // Util.parseSqlToBrDate.
        msg = AccountingDialogs.RefData.name + " - ";

        msg += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", ico.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", msg);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametros.put("titulo", this.titulo);
        parametros.put("subtitulo", this.subtitulo);
        InputStream layout = null;
        try {
            // The compiled layout is loaded from the classpath under /rpt/. Any failure while
            // loading, filling, viewing or printing falls into the catch below, which shows an
            // error dialog and logs to stdout.
            layout = getClass().getResourceAsStream("/rpt/" + "estatistica_empenho.jasper");
            JasperPrint print = JasperFillManager.fillReport(layout, parametros, dataSource);
            if (visualizar) {
                // The false argument keeps closing the viewer from ending the application.
                JasperViewer tela = new JasperViewer(print, false);
                tela.setVisible(true);
            } else {
                // In the print path the progress dialog is hidden before printReport is called
                // with false, so it prints straight away without opening a print dialog.
                dialogoProgresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // This runs on success and on failure alike. Because the viewer is not modal, the dialog
        // is disposed as soon as the viewer appears.
        dialogoProgresso.dispose();
    }

    /**
     * For n result rows this method issues 4n queries, plus four more on the last row, so 3 rows
     * cause 16 queries. With an empty result the maximum progress becomes -1, the loop never runs,
     * and an empty list is returned.
     */
    public List getRelatorio() {
        List relatorio = new ArrayList();

        Vector r = acesso.getVector(this.consulta);
        dialogoProgresso.setMaxProgress(r.size() - 1);
        for (int i = 0; i < r.size(); i++) {
            // Progress counts from 0 to size-1, which matches the maximum set above.
            dialogoProgresso.setProgress(i);
            Object[] o = (Object[]) r.get(i);
            Tabela t = new Tabela();
            t.setRecurso(Util.extrairStr(o[0]) + " " + Util.extrairStr(o[1]));
            t.setModalidade(Util.extrairStr(o[2]) + " " + Util.extrairStr(o[3]));
            t.setEmpenho(getEmpenhado(AccountingDialogs.exercicio, Util.extrairStr(o[0]), Util.extrairStr(o[2])));
            t.setSubempenho(getSubEmpenhado(AccountingDialogs.exercicio, Util.extrairStr(o[0]), Util.extrairStr(o[2])));
            t.setSubresto(getSubResto(AccountingDialogs.exercicio, Util.extrairStr(o[0]), Util.extrairStr(o[2])));
            t.setRcms(getRCMS(AccountingDialogs.exercicio, Util.extrairStr(o[0]), Util.extrairStr(o[2])));

            // totais gerais apenas na última linha
            if (i == (r.size() - 1)) {
                // These totals are filtered only by organ, exercise and date range, not by recurso
                // or modalidade. On every row except the last, total1 to total4 stay null.
                t.setTotal1(getValorEmpenhado(AccountingDialogs.exercicio));
                t.setTotal2(getValorSubEmpenhado(AccountingDialogs.exercicio));
                t.setTotal3(getValorSubResto(AccountingDialogs.exercicio));
                t.setTotal4(getValorRCMS(AccountingDialogs.exercicio));
            }

            relatorio.add(t);
        }
        return relatorio;
    }
    
    /**
     * Counts CONTABIL_EMPENHO rows with TIPO_DESPESA 'EMO' whose ficha matches recurso and
     * modalidade, within the configured organ, the given exercise and the date range. count(*)
     * always yields one row, so rs.get(0) has a row to read.
     */
    public int getEmpenhado(int exercicio, String recurso, String modalidade){
        String query = "";
        query = "select count(*) \n"
                + "from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                + "where e.TIPO_DESPESA = 'EMO'\n"
                + "and fh.ID_RECURSO = " + Util.quotarStr(recurso) + "\n"
                + "and fh.ID_APLICACAO = " + Util.quotarStr(modalidade) + "\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + "and e.DATA between " + dataInicio + " and " + dataFim;
        Vector rs = acesso.getVector(query);
        Object linha[] = (Object[]) rs.get(0);
        return Util.extrairInteiro(linha[0]);
    }
    /**
     * Same count as getEmpenhado, but restricted to TIPO_DESPESA 'SEO'.
     */
    public int getSubEmpenhado(int exercicio, String recurso, String modalidade){
        String query = "";
        query = "select count(*) \n"
                + "from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                + "where e.TIPO_DESPESA = 'SEO'\n"
                + "and fh.ID_RECURSO = " + Util.quotarStr(recurso) + "\n"
                + "and fh.ID_APLICACAO = " + Util.quotarStr(modalidade) + "\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + "and e.DATA between " + dataInicio + " and " + dataFim;
        Vector rs = acesso.getVector(query);
        Object linha[] = (Object[]) rs.get(0);
        return Util.extrairInteiro(linha[0]);
    }
    /**
     * Counts 'SER' rows. Unlike the two methods above, it filters by the year of e.DATA instead of
     * e.ID_EXERCICIO, so rows whose ID_EXERCICIO is a different year but whose date falls in the
     * given year are included.
     */
    public int getSubResto(int exercicio, String recurso, String modalidade){
        String query = "";
        query = "select count(*) \n"
                + "from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                + "where e.TIPO_DESPESA = 'SER'\n"
                + "and fh.ID_RECURSO = " + Util.quotarStr(recurso) + "\n"
                + "and fh.ID_APLICACAO = " + Util.quotarStr(modalidade) + "\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and extract(year from e.DATA) = " + exercicio + "\n"
                + "and e.DATA between " + dataInicio + " and " + dataFim;
        Vector rs = acesso.getVector(query);
        Object linha[] = (Object[]) rs.get(0);
        return Util.extrairInteiro(linha[0]);
    }
    /**
     * Counts RCMS rows that are not marked EXCLUIDA = 'N'... that is, rows where EXCLUIDA is 'N',
     * whose ficha matches recurso and modalidade within the organ, exercise and date range.
     * count(r.ID_RCMS) skips rows whose ID_RCMS is null.
     */
    public int getRCMS(int exercicio, String recurso, String modalidade){
        String query = "";
        query = "select count(r.ID_RCMS) \n"
                + "from RCMS r\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = r.ID_FICHA and fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n"
                + "where fh.ID_RECURSO = " + Util.quotarStr(recurso) + "\n"
                + "and fh.ID_APLICACAO = " + Util.quotarStr(modalidade) + "\n"
                + "and r.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and r.ID_EXERCICIO = " + exercicio + "\n"
                + "and r.EXCLUIDA = 'N' and r.DATA between " + dataInicio + " and " + dataFim;
        Vector rs = acesso.getVector(query);
        Object linha[] = (Object[]) rs.get(0);
        return Util.extrairInteiro(linha[0]);
    }
    
    /**
     * Same filter as getEmpenhado without the recurso and modalidade conditions. It returns a row
     * count converted to Double by Util.extrairDouble. The inner join still drops entries that
     * have no matching ficha.
     */
    public Double getValorEmpenhado(int exercicio){
        String query = "";
        query = "select count(*) \n"
                + "from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                + "where e.TIPO_DESPESA  = 'EMO'\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + "and e.DATA between " + dataInicio + " and " + dataFim + "";
        Vector rs = acesso.getVector(query);
        Object linha[] = (Object[]) rs.get(0);
        return Util.extrairDouble(linha[0]);
    }
    
    /**
     * Overall counterpart of getSubEmpenhado, covering TIPO_DESPESA 'SEO' across all recursos and
     * modalidades.
     */
    public Double getValorSubEmpenhado(int exercicio){
        String query = "";
        query = "select count(*) \n"
                + "from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                + "where e.TIPO_DESPESA = 'SEO'\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n"
                + "and e.DATA between " + dataInicio + " and " + dataFim + "";
        Vector rs = acesso.getVector(query);
        Object linha[] = (Object[]) rs.get(0);
        return Util.extrairDouble(linha[0]);
    }
    /**
     * Overall counterpart of getSubResto, and like it, it filters by the year of e.DATA rather
     * than by ID_EXERCICIO.
     */
    public Double getValorSubResto(int exercicio){
        String query = "";
        query = "select count(*) \n"
                + "from CONTABIL_EMPENHO e\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n"
                + "where e.TIPO_DESPESA = 'SER'\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and extract(year from e.DATA) = " + exercicio + "\n"
                + "and e.DATA between " + dataInicio + " and " + dataFim + "";
        Vector rs = acesso.getVector(query);
        Object linha[] = (Object[]) rs.get(0);
        return Util.extrairDouble(linha[0]);
    }
    /**
     * There is no join to CONTABIL_FICHA_DESPESA here, unlike getRCMS, so RCMS rows without a
     * matching ficha are counted in this total but in no per-row count. The sum of the rcms column
     * can therefore be lower than total4.
     */
    public Double getValorRCMS(int exercicio){
        String query = "";
        query = "select count(*) \n"
                + "from RCMS r\n"
                + "where r.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and r.ID_EXERCICIO = " + exercicio + "\n"
                + "and r.EXCLUIDA = 'N' and r.DATA between " + dataInicio + " and " + dataFim + "";
        Vector rs = acesso.getVector(query);
        Object linha[] = (Object[]) rs.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Bean rows for JRBeanCollectionDataSource, which reads each field through its getter. The
     * layout sees properties empenho, subempenho, subresto, rcms, recurso, modalidade and total1
     * to total4. Because the class is not static, each instance also holds a reference to the
     * report object that created it.
     */
    public class Tabela {

        private Integer empenho;
        private Integer subempenho;
        private Integer subresto;
        private Integer rcms;
        private String recurso;
        private String modalidade;
        private Double totalEmpenhado;
        private Double totalSubempenhado;
        private Double totalSubresto;
        private Double totalRcms;
        
        public Integer getEmpenho() {
            return empenho;
        }

        public void setEmpenho(Integer empenho) {
            this.empenho = empenho;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public Integer getRcms() {
            return rcms;
        }

        public void setRcms(Integer rcms) {
            this.rcms = rcms;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public Integer getSubempenho() {
            return subempenho;
        }

        public void setSubempenho(Integer subempenho) {
            this.subempenho = subempenho;
        }

        public Integer getSubresto() {
            return subresto;
        }

        public void setSubresto(Integer subresto) {
            this.subresto = subresto;
        }
        
        /**
         * The property name total1 maps to totalEmpenhado. total2, total3 and total4 map in the
         * same way to the sub-empenho, sub-resto and RCMS totals.
         */
        public Double getTotal1() {
            return totalEmpenhado;
        }

        public void setTotal1(Double total1) {
            this.totalEmpenhado = total1;
        }
        
        public Double getTotal2() {
            return totalSubempenhado;
        }

        public void setTotal2(Double total2) {
            this.totalSubempenhado = total2;
        }
        
        public Double getTotal3() {
            return totalSubresto;
        }

        public void setTotal3(Double total3) {
            this.totalSubresto = total3;
        }
        
        public Double getTotal4() {
            return totalRcms;
        }

        public void setTotal4(Double total4) {
            this.totalRcms = total4;
        }
    }
}
