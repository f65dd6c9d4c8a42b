/*
 * Builds a monthly expenditure balance report with JasperReports and either shows it in a viewer
 * or sends it to the printer. The constructor stores the filters (month, exercise, organ list) and
 * opens a progress dialog. exibirRelatorio calls getRelatorio, which loads every expense ficha of
 * the chosen exercise and organs. For each ficha it runs the aggregate queries getMovimento,
 * getEspecial, getEmpenhado and getPagamento to fill one Tabela bean. Header parameters come from
 * the organ and exercise tables. getRelatorio advances the shared progress dialog and
 * exibirRelatorio disposes it, so exibirRelatorio is meant to be the last call on an instance.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptBalanceteDespesa {
    private Acesso acesso;
    private DlgProgresso progressDialog;
    private String texto = "";
    /**
     * Upper bound for every period filter, compared against EXTRACT(MONTH ...) of the row dates,
     * so it is expected in the range 1 to 12.
     */
    private int mes;
    /**
     * exercicio is pasted unquoted into the data queries, and orgaos is pasted verbatim inside an
     * IN (...), so orgaos must already be a comma-separated list of SQL literals.
     */
    private String exercicio, nomeMes, campoExtra, orgaos;
    /**
     * When true the filled report opens in a JasperViewer; when false it goes straight to the
     * printer.
     */
    private Boolean visualizar = true;
    

    public RptBalanceteDespesa(Dialog owner, Acesso acesso, Boolean visualizar, int mes, String exercicio, String nomeMes, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.nomeMes = nomeMes;
        this.orgaos = orgaos;
        
        // The range starts at 0..0 because the row count is only known later, when getRelatorio
        // sets the maximum.
        progressDialog = new DlgProgresso(owner, 0, 0);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        // Paints the dialog at once so the label appears before the long synchronous queries block
        // the thread.
        this.progressDialog.update(this.progressDialog.getGraphics());
        
    }

    public void exibirRelatorio() {
        Image img = null;
        String orgao = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        
        /********* INICIO DO CABEÇALHO *********/
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(relatorio);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" +
                     " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query org = acesso.newQuery(sql);
        byte[] brasao = null;
        
        // If the organ row is missing or unreadable, the error is only printed and orgao,
        // municipio, estado and brasao stay null, so the report is still filled, just without a
        // logo.
        try {
            org.next();
            orgao = org.getString(1);
            municipio = org.getString(3);
            estado = org.getString(4);
            brasao = org.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        
        ImageIcon icone = new ImageIcon();
        // The stored bytes are decoded by the AWT toolkit as an image, and the logo parameter is
        // added only when bytes were found.
        if (brasao != null)
            icone.setImage(Toolkit.getDefaultToolkit().createImage(brasao));

        String cabecalho1 = AccountingDialogs.RefData.name + " - ";
        // usuario_data becomes RefData.name, then " - ", then the current date formatted by
        // Util.parseSqlToBrDate.
        String cabecalho2 = cabecalho1 + Util.parseSqlToBrDate(new java.util.Date());
        
        Map param = new HashMap();
        param.put("subtitulo", "REFERÊNCIA: " + nomeMes + "/" + exercicio);
        param.put("municipio", municipio);
        if (brasao != null)
            param.put("logo", icone.getImage());
        param.put("orgao", orgao);
        param.put("empresa",  AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", cabecalho2);
        param.put("estado", estado);
        param.put("setor", setor);
        // This parameter takes AccountingDialogs.exercicio, not the exercicio field that the data
        // queries use.
        param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE" +
              " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query ex = acesso.newQuery(sql);
        
        // Unlike the organ read, this one is not inside a try, so an exception here leaves
        // exibirRelatorio before the progress dialog is disposed.
        ex.next();
        String assinatura1 = ex.getString("ASSINATURA1");
        String cargo_assina1 = ex.getString("CARGO_ASSINA1");
        String assinatura2 = ex.getString("ASSINATURA2");
        String cargo_assina2 = ex.getString("CARGO_ASSINA2");
        String assinatura3 = ex.getString("ASSINATURA3");
        String cargo_assina3 = ex.getString("CARGO_ASSINA3");
        
        param.put("assinatura1", assinatura1);
        param.put("cargo_assina1", cargo_assina1);
        param.put("assinatura2", assinatura2);
        param.put("cargo_assina2", cargo_assina2);
        param.put("assinatura3", assinatura3);
        param.put("cargo_assina3", cargo_assina3);
        param.put("nomeControleInterno", ex.getString("CONTROLE"));
        param.put("cargoControleInterno", ex.getString("CARGO_CONTROLE"));
        
        if (brasao != null)
            param.put("img", img);
        /************ FIM DO CABEÇALHO ***********/

        JasperPrint jp = null;
        InputStream ini = null;
        try {
            // The compiled template is read from the classpath, and any failure while loading or
            // filling it is caught below and shown as an error dialog.
            ini = getClass().getResourceAsStream("/rpt/balancetedespesa.jasper");
            jp = JasperFillManager.fillReport(ini, param, dados);
            // The second argument false keeps the JVM running when the viewer window is closed.
            if (this.visualizar)
                new JasperViewer(jp, false).setVisible(true);
            else {
                // The progress dialog is hidden first, and printReport with false prints to the
                // default printer without showing a print dialog.
                this.progressDialog.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        // Runs whether filling succeeded or failed, closing the dialog opened in the constructor.
        this.progressDialog.dispose();
    }

    
    /**
     * Returns one Tabela per ficha, in the query's order of unit and then ficha.
     */
    public List getRelatorio() {
        List registros = new ArrayList();

        // Column 6 joins function, subfunction, program, a dot and project into the functional
        // code, where F is the parent (ID_PARENTE) of subfunction SF. Column 7 is the ficha's own
        // organ, which the aggregate queries filter on.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA," +
                     " F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO" +
                     " FROM CONTABIL_FICHA_DESPESA FH" +
                     " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
                     " INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO" +
                     " INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO" +
                     "   AND P.ID_EXERCICIO = FH.ID_EXERCICIO" +
                     " INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO" +
                     " INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE" +
                     " INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO" +
                     "   AND PR.ID_EXERCICIO = FH.ID_EXERCICIO" +
                     " WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgaos + ")" +
                     "\nORDER BY FH.ID_UNIDADE, FH.ID_FICHA";
       
        Vector vetor = acesso.getVector(sql);
        Object[] linha;
        // The maximum is size minus 1 so the last index reaches it; an empty result gives -1 and
        // the loop does not run.
        progressDialog.setMaxProgress(vetor.size() - 1);
        
        for (int i = 0; i < vetor.size(); i++) {
            this.progressDialog.setProgress(i);
            linha = (Object[]) vetor.get(i);
            Tabela tab = new Tabela();

            tab.setFicha(Util.extrairInteiro(linha[0]));
            tab.setFuncional(Util.extrairStr(linha[6]));
            // Unit and expense codes are formatted by Util.mascarar with their masks, and each
            // name is appended after a space.
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(linha[1])) + " " + Util.extrairStr(linha[2]));
            tab.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(linha[3])) + " " + Util.extrairStr(linha[4]));
            tab.setOrcada(Util.extrairDouble(linha[5]));
            
            // parImp sums credits on fichas of type O or S and paraImp those of type E or X, both
            // accumulated from the start of the exercise through mes.
            Double parImp = getMovimento(Util.extrairStr(linha[0]), Util.extrairStr(linha[7]));
            Double paraImp = getEspecial(Util.extrairStr(linha[0]), Util.extrairStr(linha[7]));
            
            tab.setMovimento(parImp);
            tab.setEspecial(paraImp);
            // Available resource is the budgeted value plus both credit sums; for example orcada
            // 1000, movimento 200 and especial 50 give 1250.
            tab.setRecurso(Util.extrairDouble(linha[5]) + parImp + paraImp);
            
            // valor1 is the sum committed in mes alone, and valor2 is the sum accumulated through
            // mes.
            Double valor1 = getEmpenhado(Util.extrairStr(linha[0]), true, Util.extrairStr(linha[7]));
            Double valor2 = getEmpenhado(Util.extrairStr(linha[0]), false, Util.extrairStr(linha[7]));
            
            tab.setValor1(valor1);
            tab.setValor2(valor2);
            // Balance is the resource minus the cumulative commitment; with the resource above of
            // 1250 and valor2 900 it is 350.
            tab.setSaldo((Util.extrairDouble(linha[5]) + parImp + paraImp) - valor2);
            
            // valor3 is paid in mes alone and valor4 is paid through mes, and these also count the
            // SEO and SOA commitment types that getEmpenhado leaves out.
            Double valor3 = getPagamento(Util.extrairStr(linha[0]), true, Util.extrairStr(linha[7]));
            Double valor4 = getPagamento(Util.extrairStr(linha[0]), false, Util.extrairStr(linha[7]));
            
            tab.setValor3(valor3);
            tab.setValor4(valor4);
            // Outstanding amount is cumulative commitment minus cumulative payment, for example
            // 900 - 600 = 300; because the two sums cover different type sets, it can be negative.
            tab.setDivida(valor2 - valor4);
            
            registros.add(tab);
        }

        return registros;
    }
    
    /**
     * Sums CONTABIL_CREDITO values for one ficha and organ, counting only fichas of type O or S
     * and filtering on the credit's own columns. An aggregate with no GROUP BY always returns
     * exactly one row, so reading row 0 is valid even when nothing matches.
     */
    public double getMovimento(String idfich, String orgao) {
        String orgao1 = "";
        // The <= makes the sum cumulative from January, while ID_EXERCICIO limits it to the
        // exercise year.
        String filtroMes = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        
        String sql = "SELECT SUM(C.VALOR)" +
            " FROM CONTABIL_CREDITO C" +
            " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND" +
            " FH.ID_EXERCICIO = C.ID_EXERCICIO" +
            " WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " + Util.quotarStr(orgao) +
            " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + idfich + filtroMes;
        
        Vector vetor = acesso.getMatrizPura(sql);
        Object[] objeto = (Object[]) vetor.get(0);
        
        return Util.extrairDouble(objeto[0]);
    }
    
    /**
     * Same single-row sum as getMovimento but for fichas of type E or X, filtered on the ficha
     * columns, which the join makes equal to the credit's.
     */
    public double getEspecial(String idfich, String orgao) {
        String baixas = "";
        String filtroMes = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;

        String sql = "SELECT SUM(C.VALOR)" +
            " FROM CONTABIL_CREDITO C" +
            " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND" +
            " FH.ID_EXERCICIO = C.ID_EXERCICIO" +
            " WHERE FH.TIPO_FICHA IN ('E', 'X') AND FH.ID_ORGAO = " + Util.quotarStr(orgao) +
            " AND FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_FICHA = " + idfich + filtroMes;
        
        Vector vetor = acesso.getMatrizPura(sql);
        Object[] objeto = (Object[]) vetor.get(0);
        
        return Util.extrairDouble(objeto[0]);
    }
    
    /* Se mes = true, retorna o valor empenhado no mês informado; senão, o acumulado até esse mês */
    public double getEmpenhado(String idfich, boolean mes, String orgao) {
        String baixas = "";
        String filtroMes = "";
        
        // The boolean parameter shadows the field, so the month number must be read as this.mes.
        if(mes)
            filtroMes = " AND EXTRACT(MONTH FROM DATA) = " + this.mes;
        else
            filtroMes = " AND EXTRACT(MONTH FROM DATA) <= " + this.mes;
        
        // Only commitment types EMO and EOA enter this sum.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO" +
                " WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio +
                " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = " + idfich + filtroMes;
        
        Vector vetor = acesso.getMatrizPura(sql);
        Object[] objeto = (Object[]) vetor.get(0);
        
        return Util.extrairDouble(objeto[0]);
    }
    
        
    /* Se mes = true, retorna o valor pago no mês informado; senão, o acumulado até esse mês */
    public double getPagamento(String idfich, boolean mes, String orgao) {
        String baixas = "";
        String filtroMes = "";
        
        if(mes)
            filtroMes = " AND EXTRACT(MONTH FROM P.DATA) = " + this.mes;
        else
            filtroMes = " AND EXTRACT(MONTH FROM P.DATA) <= " + this.mes;
        
        // Payments are joined to their commitment to reach ficha, organ and exercise, while the
        // month filter applies to the payment date P.DATA.
        String sql = "SELECT SUM(P.VALOR) " +
            " FROM CONTABIL_PAGAMENTO P" +
            " INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" +
            " WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) +
            " AND E.ID_EXERCICIO = " + exercicio + " AND E.ID_FICHA = " + idfich +
            " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
            filtroMes;

        Vector vetor = acesso.getMatrizPura(sql);
        Object[] objeto = (Object[]) vetor.get(0);
        
        return Util.extrairDouble(objeto[0]);
    }
    
    
    /**
     * JRBeanCollectionDataSource reads report fields through these getters by property name, so
     * renaming a getter changes which template field it feeds. As a non-static inner class it can
     * only be created through an instance of the report class.
     */
    public class Tabela {
        private int ficha;
        private String funcional, unidade, despesa;
        /**
         * All amounts are primitive doubles, so any value left unset reads as 0.
         */
        private double orcada, movimento, especial, recurso, valor1, valor2,
                       saldo, valor3, valor4, divida;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getMovimento() {
            return movimento;
        }

        public void setMovimento(double movimento) {
            this.movimento = movimento;
        }

        public double getEspecial() {
            return especial;
        }

        public void setEspecial(double especial) {
            this.especial = especial;
        }

        /**
         * valor1 holds the month-only commitment, and valor2 holds the cumulative one.
         */
        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        /**
         * valor3 holds the month-only payment, and valor4 holds the cumulative one.
         */
        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        /**
         * Holds valor2 minus valor4, computed in getRelatorio instead of derived here.
         */
        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public double getRecurso() {
            return recurso;
        }

        public void setRecurso(double recurso) {
            this.recurso = recurso;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
        }
        
    }
    
}
