/*
 * Builds the same open-balance report on 'EMR' empenhos as its sibling, restricted to funções
 * whose code starts with 12 and filled into /rpt/resto_ensino.jasper. The constructor shows a
 * progress dialog. exibirRelatorio gets rows from getRelatorio, adds the órgão header parameters
 * and then views or prints. For each empenho, getRelatorio runs three sum queries (variação,
 * liquidado, pago) to derive the balance columns, then spreads the balance over val4, val5 or val6
 * according to the recurso id. Calls must follow the order constructor, then exibirRelatorio,
 * because the shared dialog is advanced inside getRelatorio and disposed at the end.
 */
package relatorio.balanco;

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

public class RptRestoEnsino{
    private Acesso acesso;
    private DlgProgresso dlg;
    /**
     * True opens a JasperViewer, false prints directly; the constructor always sets it from its
     * argument.
     */
    private Boolean visualizar= true;
    public RptRestoEnsino(Acesso acesso,Boolean visualizar) {
	this.acesso = acesso;
        this.visualizar= visualizar;
        // The dialog is shown and painted at once, since the work that follows blocks the calling
        // thread until dispose.
        dlg = new DlgProgresso(null);
        dlg.getLabel().setText("Preparando relatório...");
        dlg.setMinProgress(0);
        dlg.setVisible(true);
        dlg.update(dlg.getGraphics());       
    }

    /**
     * Bean for one row, read by JRBeanCollectionDataSource through its getters; renaming a
     * property breaks the matching field in the template.
     */
    public class Tabela{
        private int empenho;
        private String ano;
        private String nome;
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;
        private double val6;
        private String funcao;
        private String subfuncao;
        
        public int getEmpenho() {
            return empenho;
        }

        public void setEmpenho(int empenho) {
            this.empenho = empenho;
        }

        public String getAno() {
            return ano;
        }

        public void setAno(String ano) {
            this.ano = ano;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal4() {
            return val4;
        }

        public void setVal4(double val4) {
            this.val4 = val4;
        }

        public double getVal5() {
            return val5;
        }

        public void setVal5(double val5) {
            this.val5 = val5;
        }

        public double getVal6() {
            return val6;
        }

        public void setVal6(double val6) {
            this.val6 = val6;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }
        }
 
    /**
     * secretaria and setor stay null, so those parameters are always passed as null.
     */
    public void exibirRelatorio () {
        List lista = null;
        String municipio = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        ResultSet rs;
        // Fetches name, brasão, city and state of the configured órgão, read back by column
        // position 1, 2, 3 and 4 in the order name, brasão, city, state.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        rs = acesso.getQuery(sql);
        byte[] brasao = null;
        
        // A missing row or read error is logged only; values not yet read remain null and the
        // report is still produced.
        try {
            rs.next();
            orgao= rs.getString(1) ;
            municipio = rs.getString(3) ; 
            estado = rs.getString(4) ; 
            brasao = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e );
        }
        
        // Without brasão bytes the logo parameter receives the empty icon's null image.
        ImageIcon i = new ImageIcon();
        
        if (brasao != null) {
            i.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        
        // The footer text joins the user name and today's date with " - ".
        String u = AccountingDialogs.RefData.name  + " - ";
        u +=  Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();
          
        parametros.put("orgao",orgao);
        parametros.put("municipio", municipio);
        parametros.put("logo", i.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", u);
        parametros.put("secretaria", secretaria);
        parametros.put("setor",setor);
        parametros.put("estado",estado);
        parametros.put("exercicio",String.valueOf(AccountingDialogs.exercicio));
        
        JasperPrint jp = null;
        
        try {
            // Loading, filling, viewing and printing all share this one catch, which shows one
            // generic error message.
            jp = JasperFillManager.fillReport(this.getClass().getResourceAsStream( "/rpt/resto_ensino.jasper"), parametros ,ds);
            if (visualizar) {
                JasperViewer jv = new JasperViewer(jp,false);
                jv.setVisible(true);
            } else {
                // Hidden first, then printed on the default printer with no print dialog (false).
                dlg.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }   
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", 0);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on both success and failure, so the dialog is always released here.
        dlg.dispose();    
    } 
        
    /**
     * Produces beans ordered by exercício, função, subfunção and date, keeping only rows whose
     * balance is not zero at two decimals.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector v;
        Object[] o;
        Tabela t;
        // Index map for the loop: 1 empenho, 3 fornecedor, 5 recurso id, 8 valor, 9 exercício, 10
        // to 13 função and subfunção ids and names.
        String sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME, D.ID_DESPESA, R.ID_RECURSO, R.NOME, FH.ID_UNIDADE, E.VALOR, E.ID_EXERCICIO, FU.ID_FUNCAO, FU.NOME, SF.ID_FUNCAO, SF.NOME\n" ;
        sql+= "FROM CONTABIL_EMPENHO E\n" ;
        sql+= "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" ;
        // The subfunção comes from the ficha and the função is its parent; both inner joins drop
        // fichas without this two-level link.
        sql+= "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" ;
        sql+= "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" ;
        sql+= "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" ;
        sql+= "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" ;
        sql+= "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" ;
        sql+= "WHERE E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" ;
        // Only funções whose id starts with "12", over every exercício up to the current one.
        sql+= "AND SUBSTRING(FU.ID_FUNCAO FROM 1 FOR 2) = '12' AND E.ID_EXERCICIO <= " + AccountingDialogs.exercicio + "\n" ;
        sql+= "ORDER BY E.ID_EXERCICIO, FU.ID_FUNCAO, SF.ID_FUNCAO, E.DATA"; 


        v = acesso.getMatrizPura(sql);     
        // The maximum is size-1 so the last index fills the bar; an empty result gives -1 and no
        // iterations.
        dlg.setMaxProgress(v.size()-1);
        for (int i = 0;i<v.size();i++) {
            dlg.setProgress(i);
            //DataHora, ID Empenho, ID Ficha, Fornecedor, Subelemento, ID_Recurso, Recurso,Unidade, Valor, exercício,Função,Nome,SubFunção,Nome
           o = (Object[])v.get(i);
           t = new Tabela();
           t.setFuncao(Util.extrairStr(o[10])+" "+Util.extrairStr(o[11]));
           t.setSubfuncao(Util.extrairStr(o[12])+" "+Util.extrairStr(o[13]));  
           t.setEmpenho(Util.extrairInteiro(o[1]));
           t.setAno(Util.extrairStr(o[9]));
           t.setNome(Util.extrairStr(o[3]));
           double liquidado;
           double pago;
           double variacao;
           double val1,val2,val3;
           // The three sums take empenho number and exercício together, since the number alone
           // does not identify an empenho across years.
           variacao = calcularVariacao(Util.extrairInteiro(o[1]),Util.extrairInteiro(o[9]));
           liquidado = calcularLiquidado(Util.extrairInteiro(o[1]),Util.extrairInteiro(o[9]));
           pago = calcularPago(Util.extrairInteiro(o[1]),Util.extrairInteiro(o[9]));
           // Example: valor 800, variacao 0, pago 500 gives val1 300. With liquidado 650, val2 is
           // 150 and val3 is 300-150 = 150. val3 stays 0 when val1 is 0.001 or less.
           val1 = Util.extrairDouble(o[8]) - (variacao + pago);
           val2 = liquidado - pago;
           val3 = 0;
           if (val1 > 0.001) {
               val3 = val1 - val2;
           }
           t.setVal1(val1);
           t.setVal2(val2);
           t.setVal3(val3);
            // Each row's balance goes to exactly one of val4, val5 or val6, chosen by recurso
            // prefix. An id too short for a test simply does not match it.
            if (Util.extrairStr(o[5]).startsWith("012") || (Util.extrairStr(o[5]).startsWith("04"))) {
                t.setVal4(val1);
            } else {
                // This second test looks at the two characters from offset 2. Examples: "0125x"
                // already went to val4 through "012"; "0225x" reaches val5; "0399x" falls through
                // to val6.
                if (Util.extrairStr(o[5]).startsWith("25", 2) || (Util.extrairStr(o[5]).startsWith("26", 2))) {
                    t.setVal5(val1);
                } else {
                    t.setVal6(val1);
                }
            }
           // Util.truncarValor(val1 + 0.005, 2) must be non-zero for the row to be listed, so the
           // decision rests on val1 at two decimals.
           if (Util.truncarValor(val1+0.005,2) != 0) {
              lista.add(t);
            }
        }
        return lista;
    }    
    
    
    /**
     * Sums liquidações of the empenho and exercício for types EMR, SER and SRA up to the current
     * exercício's year. SUM returns one row even with no matches, so index 0 exists.
     */
    private double calcularLiquidado(int empenho,int ano) {
        double liquidado;
        Object[] o;
        Vector v;        
        String sql;
        sql = "SELECT SUM(L.VALOR) \n" ;
        sql+= "FROM CONTABIL_LIQUIDACAO L \n" ;
        sql+= "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" ;
        sql+= "WHERE E.ID_EMPENHO = " + empenho + " AND E.ID_EXERCICIO = " + ano + "\n" ;
        sql+= "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')" + "\n" ;
        sql+= "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" ;
        sql+= "AND EXTRACT(YEAR FROM L.DATA) <= " + AccountingDialogs.exercicio;
        v = acesso.getVector(sql);
        o = (Object[])v.get(0);        
        liquidado = Util.extrairDouble(o[0]);
        return liquidado;
    }
     
    /**
     * Negated sum of variações for the empenho whose ficha is in the listed set or whose event's
     * plan account is one of the listed codes. The left joins let ficha-only matches through.
     */
    private double calcularVariacao(int empenho,int ano) {
        double variacao;
        Object[] o;
        Vector v;        
        String sql;
   	sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO v\n";
	sql+= "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n";
	sql+= "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n";
	sql+= "where (v.ID_FICHA IN (8, 50, 53, 54) or p.ID_PLANO IN ( '632910100', '631990000')) \n" ;
        sql+= "and V.ID_EMPENHO = " + empenho + "\n" ;
        sql+= "AND V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" ;
        // ID_EXERCICIO may be any exercício up to the current one, while ANO must equal the
        // empenho's exercício.
        sql+= "AND V.ID_EXERCICIO <= " + AccountingDialogs.exercicio + " AND V.ANO = " + ano;
        v = acesso.getVector(sql);
        o = (Object[])v.get(0);        
        variacao = Util.extrairDouble(o[0]);
        return variacao;
    }
    
    /**
     * Payments on the empenho from exercícios up to the current one, for types EMR, SER and SRA.
     * The aggregate yields one row even when empty.
     */
    private double calcularPago(int empenho,int ano) {
        double pago;
        Object[] o;
        Vector v;        
        String sql;
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" ;
        sql+= "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')" + "\n" ;
        sql+= "AND P.ID_EXERCICIO <= " + AccountingDialogs.exercicio + "\n" ;
        sql+= "AND E.ID_EMPENHO = " + empenho + " AND E.ID_EXERCICIO = " + ano;

        v = acesso.getVector(sql);
        o = (Object[])v.get(0);
        pago = Util.extrairDouble(o[0]);
        return pago;
    }   
    
}
