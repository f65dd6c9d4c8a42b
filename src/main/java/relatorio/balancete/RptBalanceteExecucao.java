/*
 * Builds and shows or prints a budget execution report, with one row for each expense slip (ficha)
 * of a given year and set of organs. getRelatorio lists the slips and, for each one, asks
 * getCredito, getAnulacao and getEmpenhado for the month-limited totals. It then derives the
 * updated appropriation and the remaining balance. exibirRelatorio first builds these rows, then
 * adds header data and signatures and fills the template. The progress dialog opened in the
 * constructor is closed at the end of exibirRelatorio.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

/**
 * ano is used in the row queries, while the header exercise and signatures use
 * AccountingDialogs.exercicio, so the two are set apart.
 */
public class RptBalanceteExecucao {

    private Acesso acesso;
    private DlgProgresso progresso;
    private String texto = "";
    
    /**
     * Every month filter below uses mes as an upper bound, or as an exact month in getEmpenhado;
     * mesReferencia is used only as text in the subtitle.
     */
    private int mes;
    private String ano;
    private String mesReferencia;
    private String reserva;
    private String idsOrgao;
    
    private Boolean visualizar = true;
    
    /**
     * Opens and paints the progress dialog at once; exibirRelatorio must be called afterwards to
     * fill the report and dispose the dialog.
     */
    public RptBalanceteExecucao(Dialog parent, Acesso acesso, Boolean visualizar,int mes,String ano,String mesReferencia,String idsOrgao) {
        this.acesso = acesso;
        
        this.visualizar = visualizar;
        this.mes = mes;
        this.ano = ano;
        this.mesReferencia = mesReferencia;
        this.idsOrgao = idsOrgao;

        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }
    
    public void exibirRelatorio() {
        List lista = getRelatorio();

        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);

        String nome_orgao = null;
        String municipio = null;
        String estado = null;
        ImageIcon icon = null;
        String setor = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(sql);

        byte bytes[] = null;

        try {
            // Only the first row is used; if it fails, the header fields stay null and the report
            // still runs.
            query.next();
            nome_orgao = query.getString(1);
            municipio = query.getString(3);
            estado = query.getString(4);
            bytes = query.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        icon = new ImageIcon();
        if (bytes != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
        }
        
        String usuario_data = AccountingDialogs.RefData.name + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map map = new HashMap();
        // The subtitle joins the reference text and the year, e.g. "REFERÊNCIA: MARÇO/2023" if
        // mesReferencia holds a month name.
        map.put("subtitulo", "REFERÊNCIA: " + mesReferencia+"/"+ano);
        map.put("municipio", municipio);
        if (bytes != null) {
            map.put("logo", icon.getImage());
        }
        map.put("orgao", nome_orgao);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuario_data);
        map.put("estado", estado);
        map.put("setor", setor);
        map.put("exercicio", ""+AccountingDialogs.exercicio);

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        query = acesso.newQuery(sql);
        // Signatures come from the EXERCICIO row for AccountingDialogs.exercicio; this read has no
        // try/catch.
        query.next();

        String assinatura1 = query.getString("ASSINATURA1");
        String assina1 = query.getString("CARGO_ASSINA1");

        String assinatura2 = query.getString("ASSINATURA2");
        String assina2 = query.getString("CARGO_ASSINA2");

        String assinatura3 = query.getString("ASSINATURA3");
        String assina3 = query.getString("CARGO_ASSINA3");

        map.put("assinatura1", assinatura1);
        map.put("cargo_assina1", assina1);

        map.put("assinatura2", assinatura2);
        map.put("cargo_assina2", assina2);

        map.put("assinatura3", assinatura3);
        map.put("cargo_assina3", assina3);
        if (bytes != null) {
            map.put("img", null);
        }

        JasperPrint jasperPrint = null;

        try {
            InputStream is = getClass().getResourceAsStream("/rpt/balanceteexecucao.jasper");
            jasperPrint = JasperFillManager.fillReport(is, map, dataSource);
            // The viewer does not exit the application on close. For printing, the progress dialog
            // is hidden before the print call.
            if (visualizar) {

                JasperViewer jasperViewer = new JasperViewer(jasperPrint, false);
                jasperViewer.setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after both success and error, so the dialog is always closed.
        progresso.dispose();
    }

    public List getRelatorio() {

        List relatorio = new ArrayList<>();
        
        // The functional code is function, subfunction, program, a dot, then project. The function
        // is the parent of the subfunction row (F.ID_REGFUNCAO = SF.ID_PARENTE). The organ id
        // comes back in column 7 so the credit and commitment lookups stay within that slip's own
        // organ.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = " + ano+" AND FH.ID_ORGAO IN ("+idsOrgao+")\n"
                + "ORDER BY FH.ID_UNIDADE, FH.ID_FICHA";
        Vector matriz = acesso.getMatrizPura(sql);

        // Progress runs from 0 to size minus 1, matching the loop index.
        progresso.setMaxProgress(matriz.size() - 1);

        for (int i = 0; i < matriz.size(); i++) {

        progresso.setProgress(i);
        Object vetor[] = (Object[]) matriz.get(i);

        Tabela tabela = new Tabela();
        
        tabela.setFicha(Util.extrairInteiro(vetor[0]));
        
        tabela.setFuncional(Util.extrairStr(vetor[6]));
        tabela.setUnidade(Util.mascarar("##.##.##",Util.extrairStr(vetor[1]))+" "+Util.extrairStr(vetor[2]));
        
        tabela.setDespesa(Util.mascarar("#.#.##.##",Util.extrairStr(vetor[3]))+" "+Util.extrairStr(vetor[4]));
        tabela.setDotacao(Util.extrairDouble(vetor[5]));

        double adicional = getCredito(Util.extrairStr(vetor[0]),Util.extrairStr(vetor[7]),1);

        double suplemen = getCredito(Util.extrairStr(vetor[0]),Util.extrairStr(vetor[7]),2);
        
        double especial = getCredito(Util.extrairStr(vetor[0]),Util.extrairStr(vetor[7]),3);
        
        double anulacao = getAnulacao(Util.extrairStr(vetor[0]),Util.extrairStr(vetor[7]));

        // Reductions come back as a negative sum, so they are added here. For example, 10000 + 0 +
        // 2000 + 500 + (-1500) = 11000.
        double total_dotacao = Util.extrairDouble(vetor[5]) + adicional + suplemen + especial+anulacao;
        
        tabela.setValor1(adicional);
        tabela.setValor2(suplemen);
        tabela.setValor3(especial);
        tabela.setValor4(anulacao);
        tabela.setValor5(total_dotacao);
        

        // false selects the total to date, not just the reference month. With 4000 committed, the
        // balance for the example above is 11000 - 4000 = 7000.
        double empenhado_ate = getEmpenhado(Util.extrairStr(vetor[0]),false,Util.extrairStr(vetor[7]));
        tabela.setValor6(empenhado_ate);
        
        tabela.setSaldo(total_dotacao - empenhado_ate);

        relatorio.add(tabela);
        }

        return relatorio;
    }
    
    /**
     * getRelatorio passes only 1, 2 or 3, and each selects one CREDITO_ADICIONAL code. Only
     * positive values dated in months up to mes are summed; negative values are left for
     * getAnulacao.
     */
    public double getCredito(String id_ficha, String id_orgao, int numcred) {
        
        String filtro = "";
        if(numcred == 1){
            filtro += " c.CREDITO_ADICIONAL IN (1)";
        }else if(numcred == 2){
            filtro += " c.CREDITO_ADICIONAL = 2";
        }else if(numcred == 3){
            filtro += " c.CREDITO_ADICIONAL = 3";
        }
        
        String meses = filtro+" AND EXTRACT(MONTH FROM C.DATA) <= "+mes;
        
        // ficha is inserted without quotes, while organ is quoted. The FICHA_DESPESA join keeps
        // only credits whose slip exists for the same organ and exercise.
        String sql2 = "SELECT SUM(C.VALOR)  FROM CONTABIL_CREDITO C  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO WHERE " + meses+" AND C.VALOR > 0 AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND C.ID_EXERCICIO = " + ano + " AND C.ID_FICHA = " + id_ficha;
        Vector matriz2 = acesso.getMatrizPura(sql2);
        Object vetor2[] = (Object[]) matriz2.get(0);

        return Util.extrairDouble(vetor2[0]);
    }

    /**
     * Sums negative credit values of every credit type up to mes for the slip, so the result is
     * zero or below.
     */
    public double getAnulacao(String id_ficha, String id_orgao) {
        
        String meses = ""+" EXTRACT(MONTH FROM C.DATA) <= "+mes;
        String sql = "SELECT SUM(C.VALOR)  FROM CONTABIL_CREDITO C  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO WHERE "+meses+" AND C.VALOR < 0 AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND C.ID_EXERCICIO = "+ ano+" AND C.ID_FICHA = "+id_ficha;
        Vector matriz2 = acesso.getMatrizPura(sql);
        Object vetor2[] = (Object[]) matriz2.get(0);

        return Util.extrairDouble(vetor2[0]);
    }
    
    // mes = true: only the reference month; false: up to the reference month
    public double getEmpenhado(String id_ficha,boolean mes,String id_orgao) {
        String ord_despesa = "";
        String meses;
        // The boolean parameter hides the field of the same name, which is why the month value is
        // read through this.mes.
        if(mes){
            meses = " AND EXTRACT(MONTH FROM DATA) = "+this.mes;
            
        }else{
            meses = " AND EXTRACT(MONTH FROM DATA) <= "+this.mes;
        }
        
        // Only commitments of type EMO or EOA for this slip, organ and year are summed.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) 
                + " AND ID_EXERCICIO = " + ano + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = "
                +id_ficha + meses;
        
        Vector matriz = acesso.getMatrizPura(sql);
        Object vetor[] = (Object[]) matriz.get(0);
        
        return Util.extrairDouble(vetor[0]);
    }

    /**
     * Bean for JRBeanCollectionDataSource. The getters for val1 to val6 are named getValor1 to
     * getValor6, so the report sees properties valor1 to valor6, not the field names.
     */
    public class Tabela {

        private int ficha;
        private String funcional;
        private String unidade;
        private String despesa;
        private double dotacao;
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;
        private double val6;
        private double saldo;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }
       
        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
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

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        public double getValor1() {
            return val1;
        }

        public void setValor1(double val1) {
            this.val1 = val1;
        }

        public double getValor2() {
            return val2;
        }

        public void setValor2(double val2) {
            this.val2 = val2;
        }

        public double getValor3() {
            return val3;
        }

        public void setValor3(double val3) {
            this.val3 = val3;
        }

        public double getValor4() {
            return val4;
        }

        public void setValor4(double val4) {
            this.val4 = val4;
        }

        public double getValor5() {
            return val5;
        }

        public void setValor5(double val5) {
            this.val5 = val5;
        }

        public double getValor6() {
            return val6;
        }

        public void setValor6(double val6) {
            this.val6 = val6;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

    }
    
    
}
