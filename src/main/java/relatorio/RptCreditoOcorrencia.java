/*
 * Builds a listing of additional credit occurrences and either shows it in a viewer or sends it to
 * the printer. The constructor keeps the caller's SQL, title and subtitle and opens a progress
 * dialog. exibirRelatorio calls getRelatorio, which runs that SQL and turns each row into a Tabela
 * bean while advancing the dialog. It then reads the organ's name, crest, city and state, fills
 * the report parameters and fills the compiled Jasper template. The dialog is created in the
 * constructor and disposed only at the end of exibirRelatorio, so the two are meant to be called
 * in that order.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCreditoOcorrencia {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Query supplied by the caller; getRelatorio reads its columns by name, so it must return
     * OCORRENCIA, DATA, ID_FICHA, ID_PROJETO, ID_DESPESA, DESPESA, FUNCAO, RECURSO, ID_DECRETO and
     * VALOR.
     */
    private String sql="";
    /**
     * True opens a JasperViewer window; false prints directly with no print dialog.
     */
    private Boolean visualizar=true;
    private String subtitulo="";
    private String titulo="";

    public RptCreditoOcorrencia(Acesso acesso, Boolean visualizar, String sql, String subtitulo, String titulo) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.subtitulo = subtitulo;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces an immediate repaint so the label appears before the query work blocks the
        // thread.
        progresso.update(progresso.getGraphics());
        this.titulo = titulo;
    }

    /**
     * Synchronized on the instance, so two calls on the same object cannot share the progress
     * dialog at once.
     */
    public synchronized void exibirRelatorio() {

        JasperPrint print = null;
        String orgao = null;
        String setor = null;
        String cidade = null;
        String estado = null;

        //Puxa lista de relatorio 1
        List relatorio = this.getRelatorio();
        // Jasper reads each field through the Tabela getters, so report field names must match the
        // bean property names.
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(relatorio);

        //Puxa as configuracoes
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Only the first row is read; if reading fails the error is logged, the organ fields stay
        // null and the report is still generated.
        ResultSet rs = acesso.getQuery(sql);
        byte[] logo = null;
        try {
            rs.next();
            orgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            logo = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        //Cria o brasao
        ImageIcon imagem = new ImageIcon();
        // Without crest bytes the icon stays empty and its null image is what reaches the "logo"
        // parameter.
        if (logo != null) {
            imagem.setImage(Toolkit.getDefaultToolkit().createImage(logo));
        }

        //Tratamento para Usuario - Data
        String usuario_data = AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date());

        // mapea as variaveis a serem enviadas ao relatorio
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", imagem.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", "DOCUMENTO: LISTAGEM DE CREDITOS ADICIONAIS - " + this.titulo);
        parametros.put("subtitulo", this.subtitulo);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametros.put("data", "DATA: " + Util.hoje());

        try {
            //Abre o relatorio previamente compilado (.jasper)
            print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/credito_ocorrencia.jasper"), parametros, dataSource);

            if (visualizar) {
                JasperViewer view = new JasperViewer(print, false);
                view.setVisible(true);
            } else {
                JasperPrintManager.printReport(print, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        // Runs both after a successful display and after a fill or print failure caught above.
        progresso.dispose();
    }

    public List getRelatorio() {
        List relatorio = new ArrayList();
        Tabela itemRelatorio = null;

        EddyDataSource.Query query = acesso.newQuery(this.sql);
        // The maximum is the row count, and progress is set to the row index before each row is
        // processed, so the bar stops at one below the maximum.
        progresso.setMaxProgress(query.getRowCount());
        int linha = 0;

        while (query.next()) {
            progresso.setProgress(linha);

            itemRelatorio = new Tabela();
            itemRelatorio.setOcorrencia(query.getString("OCORRENCIA"));
            itemRelatorio.setData(Util.parseSqlToBrDate(query.getDate("DATA")));
            // The numeric ficha is formatted with the pattern "000" and stored as text.
            itemRelatorio.setFicha(Util.formatar("000", query.getInt("ID_FICHA")));
            itemRelatorio.setProjeto(query.getString("ID_PROJETO"));
            // The expense code is masked as "#.#.##.##" and joined with its description by a
            // single space.
            itemRelatorio.setDespesa(Util.mascarar("#.#.##.##", query.getString("ID_DESPESA"))+" "+query.getString("DESPESA"));
            itemRelatorio.setFuncao(query.getString("FUNCAO"));
            itemRelatorio.setRecurso(query.getString("RECURSO"));
            // mascara do decreto: numero de tamanho variavel seguido do ano
            String mascara="";
            String iddecreto = query.getString("ID_DECRETO");
            // One '#' is added per character beyond the last four. For a six-character ID_DECRETO
            // the mask becomes "##/####", placing the final four characters after the slash. For
            // four characters or fewer no '#' is added, leaving "/####".
            for (int i=0; i<(iddecreto.length()-4); i++){
                mascara=mascara+"#";
                
            }
            itemRelatorio.setDecreto(Util.mascarar(mascara+"/####", query.getString("ID_DECRETO")));
            // A positive VALOR goes to valor and zero or negative goes to vl_anulado, so one of
            // the two stays 0.0. For example, -500 gives vl_anulado -500 and valor 0.
            if (query.getDouble("VALOR")>0){
                itemRelatorio.setValor(query.getDouble("VALOR"));
            }else{
                itemRelatorio.setVl_anulado(query.getDouble("VALOR"));
            }            

            relatorio.add(itemRelatorio);
            linha++;
        }

        return relatorio;

    }

    //TABELA CONTROLE
    public class Tabela {

        /**
         * Bean for one report row; Jasper's bean data source uses its getters.
         */
        private String despesa;
        /**
         * Holds the already formatted ficha text, not the number.
         */
        private String ficha;
        private String funcao;
        private String projeto;
        private String recurso;
        private String decreto;
        /**
         * Holds the date already converted to text by Util.parseSqlToBrDate.
         */
        private String data;
        /**
         * Filled only for rows with a positive VALOR.
         */
        private double valor;
        /**
         * Filled only for rows whose VALOR is zero or negative, keeping the sign as returned by
         * the query.
         */
        private double vl_anulado;
        private String ocorrencia;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }
        
        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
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

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getDecreto() {
            return decreto;
        }

        public void setDecreto(String decreto) {
            this.decreto = decreto;
        }

        public double getVl_anulado() {
            return vl_anulado;
        }

        public void setVl_anulado(double vl_anulado) {
            this.vl_anulado = vl_anulado;
        }

        public String getOcorrencia() {
            return ocorrencia;
        }

        public void setOcorrencia(String ocorrencia) {
            this.ocorrencia = ocorrencia;
        }


    }

}
