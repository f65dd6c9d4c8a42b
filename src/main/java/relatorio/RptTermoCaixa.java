/*
 * Builds a cash-position term report from the "/rpt/termocaixa.jasper" template and either opens
 * it in a viewer or sends it to the printer. The constructor shows a progress dialog at once.
 * exibirRelatorio then calls getDados to build Tabela rows, wraps them in certidaoDataSource, and
 * fills a parameter map from CONTABIL_ORGAO, the EXERCICIO signatures and the CONTABIL_CAIXA
 * balances. The organ, exercise and month all come from the static state in AccountingDialogs. The
 * progress dialog is disposed inside exibirRelatorio on both the success path and the failure
 * paths.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptTermoCaixa{

    private Acesso acesso;

    private DlgProgresso progresso;

    private String mensagem = "";
    
    private String descricao;
    private String titulo;

    /**
     * Copied into every certidao bean, so it reaches the template through the certidao1 subreport
     * data source.
     */
    private String oficio;
    /**
     * When true the filled report opens in a JasperViewer; when false it goes straight to the
     * default printer without a print dialog.
     */
    private Boolean visualizar = true;

    /**
     * The progress maximum is not known here and is set later by getDados; update(getGraphics())
     * paints the dialog before the slow queries block this thread.
     */
    public RptTermoCaixa(java.awt.Dialog owner, Acesso acesso, Boolean visualizar, String oficio) {

        this.acesso = acesso;
        this.visualizar = visualizar;
        this.oficio = oficio;

        progresso = new DlgProgresso(owner, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());

    }

    public void exibirRelatorio() {

        ResultSet rs = null;
        ImageIcon icon = null;

        String mes = null;
        String cidade = null;
        String uf = null;
        String orgao = null;
        String cep = null;
        String fone = null;
        String numero = null;

        Extenso extenso = null;

        // getDados runs before any other query, so the progress bar gets its maximum first.
        List tabelas = getDados();

        certidaoDataSource jrCertidao = new certidaoDataSource(tabelas);



        //Logo, nome, endereço e tipo do órgão
        String sql1 = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO, CEP, TIPO_ORGAO, NUMERO" +
                " FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        rs = acesso.getQuery(sql1);

        byte[] bImagem = null;

        // Only the first row is read; any failure is only logged, leaving the fields not yet read
        // as null, and the report still goes ahead.
        try{
            rs.next();

            orgao = rs.getString(1);

            cidade = rs.getString(3);
            uf = rs.getString(4);
            // Despite its name, fone receives the ENDERECO column, which is later joined with
            // numero into the "endereco" parameter.
            fone = rs.getString(5);
            cep = rs.getString(6);
            bImagem = rs.getBytes(2);

            // TIPO_ORGAO "P" gives "EXECUTIVO" and any other value gives "LEGISLATIVO"; this value
            // is passed as "poder". A null TIPO_ORGAO throws here, so numero stays null.
            if(rs.getString(7).equals("P")){
                mes = "EXECUTIVO";
            }else mes = "LEGISLATIVO";

            numero = rs.getString(8);

        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }


        // The icon is always created, but its image is set only when BRASAO has bytes, and "logo"
        // is added only in that case.
        icon = new ImageIcon();
        if(bImagem != null)
            icon.setImage(Toolkit.getDefaultToolkit().createImage(bImagem));


        String logo1 = null;
        String cabecalho = null;
        String cabecalho2 = "";

        cabecalho = AccountingDialogs.RefData.name + " - ";
        cabecalho2 = cabecalho + Util.parseSqlToBrDate(new java.util.Date());

        Map parametros = new HashMap();
        
        // For example, month 3 of exercise 2020 gives "REFERÊNCIA: " followed by the month name
        // returned by Util.getNomeMes, "/2020".
        parametros.put("referencia", "REFERÊNCIA: " + Util.getNomeMes(AccountingDialogs.PeriodKey.month) + "/" + AccountingDialogs.exercicio);

        parametros.put("mes", Util.getNomeMes(AccountingDialogs.PeriodKey.month));
    
        if(bImagem != null)
            parametros.put("logo",icon.getImage());

        parametros.put("orgao", orgao);
        parametros.put("cep", "CEP: " + cep);

        parametros.put("poder", mes);
    
        parametros.put("estado", uf);
        parametros.put("endereco", fone + ", " + numero);

        parametros.put("ano", String.valueOf(AccountingDialogs.exercicio));

        if(bImagem != null)
            parametros.put("img", logo1);
        // The three queries share one try, so a failure stops every later parameter from being
        // set, and the report is then not generated.
        try {

            rs.close();

            String sExercicio = "SELECT ASSINATURA1, CARGO_ASSINA1, " +
                    "ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 " +
                    "FROM EXERCICIO " +
                    "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

            ResultSet rsExercicio = acesso.getQuery(sExercicio);

            // The result of next() is not checked, so a missing exercise row makes getString
            // throw, which lands in the catch below.
            rsExercicio.next();
            // The three signature slots map in order to the prefeito, tesoureiro and contador
            // parameters, each with its cargo.
            parametros.put("prefeito", rsExercicio.getString("ASSINATURA1"));
            parametros.put("cargo_prefeito", rsExercicio.getString("CARGO_ASSINA1"));
            parametros.put("tesoureiro", rsExercicio.getString("ASSINATURA2"));
            parametros.put("cargo_tesoureiro", rsExercicio.getString("CARGO_ASSINA2"));
            parametros.put("contador", rsExercicio.getString("ASSINATURA3"));
            parametros.put("cargo_contador", rsExercicio.getString("CARGO_ASSINA3"));

            rsExercicio.close();

            // Finds the last cash date recorded for this organ in the selected month and exercise;
            // that date drives both the "data" text and the balance lookup below.
            String sCaixa = "SELECT max(DATA) FROM CONTABIL_CAIXA " +
                    "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                    " AND EXTRACT(MONTH FROM DATA) = " + AccountingDialogs.PeriodKey.month +
                    " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;

            ResultSet rsCaixa = acesso.getQuery(sCaixa);

            String data = "";

            if(rsCaixa.next()){
                data = Util.parseSqlToBrDate(rsCaixa.getString(1));
            }

            // Produces "<cidade>, <dia> DE <nome do mês> DE <exercício>". The day comes from the
            // last cash date and the month from AccountingDialogs.PeriodKey.
            parametros.put("data", cidade + ", " + Util.getDia(Util.parseBrStrToDate(data)) +
                    " DE " + Util.getNomeMes(AccountingDialogs.PeriodKey.month) +
                    " DE " + AccountingDialogs.exercicio);

            rsCaixa.close();

            // Converts the Brazilian-format date back with brToJavaDate to fetch the balances of
            // that same day.
            String scaixa = "SELECT SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA " +
                    "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                    " AND DATA = " + Util.quotarStr(Util.brToJavaDate(data));

            ResultSet rscaixa = acesso.getQuery(scaixa);

            // If no cash row exists for that day, vl_caixa, vl_banco and vl_total are simply left
            // out of the map.
            if(rscaixa.next()){
                double saldo_caixa = rscaixa.getDouble(1);
                double saldo_banco = rscaixa.getDouble(2);

                // Each value is the Brazilian-formatted number followed by Extenso's text in
                // parentheses; vl_total adds the two balances, for example 100.50 + 200.00 gives
                // 300.50.
                parametros.put("vl_caixa", Util.parseSqlToBrFloat(saldo_caixa) + " (" + (extenso = (Extenso) new Extenso(saldo_caixa)).toString() + ")" );
                parametros.put("vl_banco", Util.parseSqlToBrFloat(saldo_banco) + " (" + (extenso = (Extenso) new Extenso(saldo_banco)).toString() + ")" );
                parametros.put("vl_total", Util.parseSqlToBrFloat(saldo_banco + saldo_caixa) + " (" + (extenso = (Extenso) new Extenso(saldo_banco + saldo_caixa)).toString() + ")" );

            }

        } catch (Exception e) {
            // Any failure in the block above disposes the progress dialog, shows an error and
            // returns without filling the report.
            System.out.println("Falha ao obter dados. " + e);
            progresso.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao obter dados do relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }

        JasperPrint print = null;
        
        try {

            // The template is loaded from the classpath; jrCertidao supplies one record per
            // Tabela.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream(
                    "/rpt/termocaixa.jasper")
                    , parametros
                    , jrCertidao);

            if (visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                // The dialog is hidden before printing; in the viewer branch it stays until the
                // dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progresso.dispose();
        
    }

    //Interfaces para os dados do relatório

    public List getDados() {

        // Each row of this query becomes one Tabela; the row count sets the progress maximum.
        ArrayList list = new ArrayList();

        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        EddyDataSource.Query query = acesso.newQuery(sql);

        progresso.setMaxProgress(query.getRowCount());
        int i = 0;

        ArrayList certidoes = new ArrayList();
        
        while (query.next()) {

            progresso.setProgress(i);

            Tabela tabela = new Tabela();

            tabela.setExercicio(query.getString(1));

        // certidoes is created once before the loop, so every Tabela refers to the same list, and
        // that list gains one certidao per row.
        certidao tabela1 = new certidao();
        tabela1.setOficio(oficio);
        certidoes.add(tabela1);
            
            tabela.setCertidao1(certidoes);

            list.add(tabela);
        }
        return list;
    }

    /**
     * Bean exposed to the subreport by JRBeanCollectionDataSource through its getter as the field
     * "oficio".
     */
    public class certidao {
        private String oficio;

        public String getOficio() {
            return oficio;
        }

        public void setOficio(String oficio) {
            this.oficio = oficio;
        }

    }

    /**
     * One record of the main data source; certidaoDataSource reads its fields by name rather than
     * through reflection.
     */
    public class Tabela {
        private java.util.ArrayList certidao1;
        private String exercicio;

        public java.util.ArrayList getCertidao1() {
            return certidao1;
        }

        public void setCertidao1(java.util.ArrayList certidao1) {
            this.certidao1 = certidao1;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }
    }


    /**
     * Manual cursor over the Tabela list: indice starts at -1, so the first next() moves to 0, and
     * an empty list yields no records.
     */
    public class certidaoDataSource implements JRDataSource {

        private int indice = -1;
        private List tabelas;

        public certidaoDataSource(List tabelas) {
            this.tabelas = tabelas;
        }

        /**
         * Only "exercicio" and "certidao1" are mapped; any other field name gets null. certidao1
         * gets a new bean data source on each call, so the subreport starts from its first bean
         * every time.
         */
        public Object getFieldValue(JRField jrf) throws JRException {
            Object valor = null;
            Tabela tabela = (Tabela)tabelas.get(indice);

            if("exercicio".equals(jrf.getName())) {
                valor = tabela.getExercicio();
            }

            if("certidao1".equals(jrf.getName())) {
                valor = new JRBeanCollectionDataSource(tabela.getCertidao1());
            }
            return valor;
        }

        /**
         * Returns false once indice reaches the list size; for example, with two rows the calls
         * return true, true and then false.
         */
        public boolean next() throws JRException {
            indice++;
            return (indice < tabelas.size());
        }

    }

}
