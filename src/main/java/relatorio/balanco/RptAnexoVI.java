/*
 * Builds a report of committed expenditure, meaning CONTABIL_EMPENHO values of type EMO or EOA,
 * split by function, subfunction and programme for the current exercise and a chosen set of
 * organs. It then either shows the report or prints it. The constructor opens a progress dialog,
 * and exibirRelatorio runs everything in order: getRelatorio lists the
 * function/subfunction/programme triples and fills one Tabela bean per triple. Each bean takes
 * nine SUM queries through the three sumEmpenhos methods. After that, header data is loaded and
 * the bal_anexoVI.jasper template is filled with the beans and parameters. The orgaos string is
 * pasted as-is into every IN clause of every query.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

/**
 * Each instance is meant for one run: the constructor opens the progress dialog and
 * exibirRelatorio disposes it at the end, so create a new instance for each report.
 */
public class RptAnexoVI {
    /**
     * Database access used by every query here; getQuery returns a ResultSet and getVector returns
     * a Vector of Object[] rows.
     */
    private Acesso acesso;
    /**
     * The progress dialog is shared by all methods: the constructor shows it, getRelatorio sets
     * its maximum and advances it per row, and exibirRelatorio hides it before printing and
     * disposes it at the end.
     */
    private DlgProgresso progresso;
    /**
     * Comma-separated organ ids placed verbatim inside IN (...) in every query, so it must already
     * be written as a SQL list.
     */
    private String orgaos = "";
    /**
     * When true the filled report opens in a JasperViewer; when false it goes straight to the
     * printer with no print dialog.
     */
    private Boolean visualizar = true;
    
    
    
    /**
     * Shows the dialog at once and repaints it through update(getGraphics()) so the label is drawn
     * before the long queries block this thread. Only the minimum is set here; getRelatorio sets
     * the maximum once it knows the row count.
     */
    public RptAnexoVI(Dialog parent, Acesso acesso, String orgaos, Boolean visualizar) {
        this.acesso = acesso;
        this.orgaos = orgaos;
        this.visualizar = visualizar;
        this.progresso = new DlgProgresso(parent, 0, 0);
        
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }
    
    /**
     * Runs on the calling thread. The report rows are computed first, which is the slow part and
     * drives the progress bar, and only then the header data. Header query failures are only
     * logged and leave the header values at their initial values. Fill or display failures show an
     * error dialog instead.
     */
    public void exibirRelatorio() {
        ResultSet result = null;
        String setor = "";
        String municipioOrgao = "";
        String estado = "";
        String sqlCommand;
        String nomeOrgao;
        String codigoOrgao;
        String usuarioData;
        byte[] brasao = null;        
        
        // Obtendo as linhas do relatório
        List col = getRelatorio();        
        // The bean data source reads Tabela through its getters, so each Tabela property name has
        // to match a field name declared in the template.
        JRBeanCollectionDataSource jrBeans = new JRBeanCollectionDataSource(col);  
        
        // Obtendo os dados do orgão
        sqlCommand = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        result = this.acesso.getQuery(sqlCommand);
        try {
            // Only the first row is read. If there is none, the getters throw and the catch below
            // leaves brasao, municipioOrgao and estado at their initial values.
            result.next();
            
            codigoOrgao = Util.mascarar("##.##.##", result.getString(1));
            nomeOrgao = codigoOrgao + " - " + result.getString(2);
            brasao = result.getBytes(3);
            municipioOrgao = result.getString(4);
            estado = result.getString(5);
            // The statement is closed only when every read above succeeded.
            result.getStatement().close();
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        
        
        // The crest bytes are decoded by the AWT toolkit; when the column was null the icon stays
        // empty and the logo parameter is never set.
        ImageIcon myImage = new ImageIcon();
        if (brasao != null) {
            myImage.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        
        
        
        
        // The text has the form "name - date", with today's date formatted by
        // Util.parseSqlToBrDate.
        String linha1 = AccountingDialogs.RefData.name + " - ";
        usuarioData = linha1 + Util.parseSqlToBrDate(new Date());
        
        
        Map params = new HashMap();        
        
        // Obtendo os orgãos cadastrados na tabela contábil        
        sqlCommand = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + this.orgaos + ")";
        result = this.acesso.getQuery(sqlCommand);
        String nomeOrgaos = "";
        try {
            while (result.next()) {
                nomeOrgaos += Util.mascarar("##.##.##", result.getString(1));
                nomeOrgaos += " - " + result.getString(2) + "\n";
            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }        
        
        
        
        if (brasao != null) {
            params.put("logo", myImage.getImage());
        }        
        // These keys must match the parameter names declared in bal_anexoVI.jasper; exercicio is
        // passed as a String.
        params.put("municipio", municipioOrgao);
        params.put("nome_orgao", nomeOrgaos);
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuarioData);
        params.put("estado", estado);
        params.put("setor", setor);
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));       
        
        JasperPrint print = null;
        
        try {
            // The template is loaded from the classpath. If it is not there, getResourceAsStream
            // yields null, fillReport throws, and control goes to the catch below.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoVI.jasper"), params, jrBeans);
            
            // Exibe o relatório ou o envia direto para a impressora
            if (this.visualizar) {
                // The false argument keeps the application running when the viewer window is
                // closed; the progress dialog is disposed right after the viewer opens.
                new JasperViewer(print, false).setVisible(true);
            } else {
                // The dialog is hidden before printReport, which blocks until printing is sent.
                this.progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
            
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        
        // Reached after either branch and after the catch, so the dialog is always released.
        this.progresso.dispose();
    }
    
    
    /**
     * Returns one Tabela per distinct triple, ordered by function, subfunction and programme id.
     * Each row carries three levels of totals. total1-4 hold the function totals, soma1-4 the
     * function plus subfunction totals, and valor1-4 the programme totals. Columns 1 to 3 split
     * the money by the first character of the project id, in the groups 0,9 / 1,3,5,7 / 2,4,6,8.
     * Column 4 is the sum of the three.
     */
    public List getRelatorio() {
        List linhas = new ArrayList();
        double valor01, valor02, valor03, valor04;
        double soma1, soma2, soma3, soma4;
        double valorPrograma01, valorPrograma02, valorPrograma03, valorPrograma04;
        
        // The subfunction is joined to its parent function through S.ID_PARENTE. GROUP BY turns
        // several fichas sharing one triple into a single row.
        String sqlCommand = "SELECT F.ID_FUNCAO, F.NOME AS FUNCAO, S.ID_FUNCAO AS ID_SUBFUNCAO, S.NOME AS SUB_FUNCAO, P.ID_PROGRAMA, P.NOME AS PROGRAMA FROM CONTABIL_FICHA_DESPESA FH "
                        + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO "
                        + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_EXERCICIO = FH.ID_EXERCICIO "
                        + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO "
                        + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                        + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + this.orgaos + ")" 
                        + " GROUP BY F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME, P.ID_PROGRAMA, P.NOME "
                        + "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO, P.ID_PROGRAMA ";
            Vector result = this.acesso.getVector(sqlCommand);
            
            // The maximum is size minus one because setProgress gets the zero-based index. With 10
            // rows the maximum is 9, and the last pass sets 9.
            progresso.setMaxProgress(result.size() - 1);
            
            for (int i = 0; i < result.size(); i++) {
                progresso.setProgress(i);
                // Columns come in the SELECT order: 0 function id, 1 function name, 2 subfunction
                // id, 3 subfunction name, 4 programme id, 5 programme name.
                Object temp[] = (Object[]) result.get(i);
                
                valor01 = 0;
                valor02 = 0;
                valor03 = 0;
                valor04 = 0;
                
                soma1 = 0;
                soma2 = 0;
                soma3 = 0;
                soma4 = 0;
                
                valorPrograma01 = 0;
                valorPrograma02 = 0;
                valorPrograma03 = 0;
                valorPrograma04 = 0;              
                
                Tabela linha = new Tabela();
                linha.setId_funcao(Util.extrairStr(temp[0]));
                linha.setFuncao(Util.extrairStr(temp[1]));
                linha.setId_subfuncao(Util.extrairStr(temp[2]));
                linha.setSubfuncao(Util.extrairStr(temp[3]));
                linha.setId_programa(Util.extrairStr(temp[4]));
                linha.setPrograma(Util.extrairStr(temp[5]));
                
                
                // Function totals depend only on temp[0], so every row of the same function runs
                // the same three queries and carries the same total1-3. A null id column would
                // throw on toString.
                valor01 = this.sumEmpenhos("0,9", temp[0].toString());
                valor02 = this.sumEmpenhos("1,3,5,7", temp[0].toString());
                valor03 = this.sumEmpenhos("2,4,6,8", temp[0].toString());
                
                linha.setTotal1(Util.extrairDouble(valor01));
                linha.setTotal2(Util.extrairDouble(valor02));
                linha.setTotal3(Util.extrairDouble(valor03));
                // Column 4 is the plain sum of the three groups. For example, totals of 100, 50
                // and 0 give total4 = 150. The three groups together cover every digit 0 to 9.
                linha.setTotal4(Util.extrairDouble(valor01 + valor02 + valor03));
                
                
                // Filtered by function and subfunction, so all programme rows under one
                // subfunction repeat the same soma1-4.
                soma1 = this.sumEmpenhosPorFuncao("0,9", temp[0].toString(), temp[2].toString());
                soma2 = this.sumEmpenhosPorFuncao("1,3,5,7", temp[0].toString(), temp[2].toString());
                soma3 = this.sumEmpenhosPorFuncao("2,4,6,8", temp[0].toString(), temp[2].toString());
                
                linha.setSoma1(Util.extrairDouble(soma1));
                linha.setSoma2(Util.extrairDouble(soma2));
                linha.setSoma3(Util.extrairDouble(soma3));
                linha.setSoma4(Util.extrairDouble(soma1 + soma2 + soma3));
               
                
                // The programme id comes first here, before the prefix group, unlike the other two
                // helpers, so the argument order matters.
                valorPrograma01 = this.sumEmpenhosPorPrograma(temp[4].toString(), "0,9", temp[0].toString(), temp[2].toString());
                valorPrograma02 = this.sumEmpenhosPorPrograma(temp[4].toString(), "1,3,5,7", temp[0].toString(), temp[2].toString());
                valorPrograma03 = this.sumEmpenhosPorPrograma(temp[4].toString(), "2,4,6,8", temp[0].toString(), temp[2].toString());
                
                linha.setValor1(Util.extrairDouble(valorPrograma01));
                linha.setValor2(Util.extrairDouble(valorPrograma02));
                linha.setValor3(Util.extrairDouble(valorPrograma03));
                linha.setValor4(Util.extrairDouble(valorPrograma01 + valorPrograma02 + valorPrograma03));
                
                linhas.add(linha);
            }
            
            return linhas;
    }
    
    
    /**
     * Adds E.VALOR for EMO and EOA empenhos of one function in the exercise and the selected
     * organs, keeping only projects whose id starts with a character in prefixo. prefixo is pasted
     * in as an IN list, for example "1,3,5,7". It returns 0 when any exception is caught.
     */
    private double sumEmpenhos(String prefixo, String funcao) {
        ResultSet result;
        double ret = 0;
        String sqlCommand;
        
            sqlCommand = "SELECT SUM(E.VALOR) AS TOTAL FROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                        + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO \n"
                        + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE \n"
                        + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO \n"
                        + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND F.ID_FUNCAO = " + Util.quotarStr(funcao) 
                        + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND SUBSTRING(PR.ID_PROJETO  FROM 1 FOR 1) IN (" 
                        + prefixo + ") AND FH.ID_ORGAO IN (" + this.orgaos + ")";
            result = this.acesso.getQuery(sqlCommand);
            
        try {
            // An aggregate without GROUP BY always returns exactly one row. When no empenho
            // matches, SUM is SQL NULL and getDouble reads it as 0.0.
            result.next();
            ret = result.getDouble(1);
            result.getStatement().close();
        } catch (Exception ex) {
            System.out.println("Falha ao obter Total. " + ex);
        }
        
        return ret;
    }
    
    /**
     * The same query as sumEmpenhos, narrowed by S.ID_FUNCAO. For non-negative values the result
     * is never larger than sumEmpenhos for the same function and prefix.
     */
    private double sumEmpenhosPorFuncao(String prefixo, String funcao, String subfuncao) {
        ResultSet result;
        double ret = 0;
        String sqlCommand;
        
            sqlCommand = "SELECT SUM(E.VALOR) AS TOTAL \nFROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                        + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO \n"
                        + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE \n"
                        + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO \n"
                        + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND F.ID_FUNCAO = " + Util.quotarStr(funcao) 
                        + "\nAND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio 
                        + "\nAND SUBSTRING(PR.ID_PROJETO  FROM 1 FOR 1) IN (" + prefixo + ")  AND FH.ID_ORGAO IN (" + this.orgaos + ")";
            // If the query fails to produce a ResultSet, the next() call below throws and 0 is
            // returned.
            result = this.acesso.getQuery(sqlCommand);
            
        try {
            result.next();
            ret = result.getDouble(1);
            result.getStatement().close();
        } catch (Exception ex) {
            System.out.println("Falha ao obter Total. " + ex);
        }
        
        return ret;
    }
    
    /**
     * Narrows sumEmpenhosPorFuncao further by FH.ID_PROGRAMA, so the three levels nest: programme
     * sum within subfunction sum within function sum, for the same prefix group.
     */
    private double sumEmpenhosPorPrograma(String programa, String prefixo, String funcao, String subfuncao) {
        ResultSet result;
        double ret = 0;
        String sqlCommand;
        
            sqlCommand = "SELECT SUM(E.VALOR) AS TOTAL \nFROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                        + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO \n"
                        + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE \n"
                        + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO \n"
                        + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND F.ID_FUNCAO = " + Util.quotarStr(funcao) 
                        + "\nAND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\nAND FH.ID_PROGRAMA = " + Util.quotarStr(programa) 
                        + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND SUBSTRING(PR.ID_PROJETO  FROM 1 FOR 1) IN (" 
                        + prefixo + ") AND FH.ID_ORGAO IN (" + this.orgaos + ")";
            // As in the other helpers, the statement is closed only when the read succeeds.
            result = this.acesso.getQuery(sqlCommand);
            
        try {
            result.next();
            ret = result.getDouble(1);
            result.getStatement().close();
        } catch (Exception ex) {
            System.out.println("Falha ao obter Total. " + ex);
        }
        
        return ret;
    }
    
    

    /**
     * The row bean read by JRBeanCollectionDataSource. It is an inner, non-static class, so
     * getRelatorio creates it through the enclosing RptAnexoVI instance. Setters store values
     * unchanged, with no rounding.
     */
    public class Tabela {
        private String funcao, subfuncao, programa;
        private String id_funcao, id_subfuncao, id_programa;
        /**
         * Function-level totals: 1 to 3 per project-id prefix group, 4 their sum.
         */
        private double total1, total2, total3, total4;
        /**
         * Subfunction-level totals with the same column meaning as total1-4.
         */
        private double soma1, soma2, soma3, soma4;
        /**
         * Programme-level totals with the same column meaning as total1-4.
         */
        private double valor1, valor2, valor3, valor4;

        /**
         * @return the funcao
         */
        public String getFuncao() {
            return funcao;
        }

        /**
         * @param funcao the funcao to set
         */
        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        /**
         * @return the subfuncao
         */
        public String getSubfuncao() {
            return subfuncao;
        }

        /**
         * @param subfuncao the subfuncao to set
         */
        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        /**
         * @return the programa
         */
        public String getPrograma() {
            return programa;
        }

        /**
         * @param programa the programa to set
         */
        public void setPrograma(String programa) {
            this.programa = programa;
        }

        /**
         * @return the id_funcao
         */
        public String getId_funcao() {
            return id_funcao;
        }

        /**
         * @param id_funcao the id_funcao to set
         */
        public void setId_funcao(String id_funcao) {
            this.id_funcao = id_funcao;
        }

        /**
         * @return the id_subfuncao
         */
        public String getId_subfuncao() {
            return id_subfuncao;
        }

        /**
         * @param id_subfuncao the id_subfuncao to set
         */
        public void setId_subfuncao(String id_subfuncao) {
            this.id_subfuncao = id_subfuncao;
        }

        /**
         * @return the id_programa
         */
        public String getId_programa() {
            return id_programa;
        }

        /**
         * @param id_programa the id_programa to set
         */
        public void setId_programa(String id_programa) {
            this.id_programa = id_programa;
        }

        /**
         * @return the valor1
         */
        public double getValor1() {
            // valor1 holds the programme total for projects whose id starts with 0 or 9.
            return valor1;
        }

        /**
         * @param valor1 the valor1 to set
         */
        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        /**
         * @return the valor2
         */
        public double getValor2() {
            return valor2;
        }

        /**
         * @param valor2 the valor2 to set
         */
        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        /**
         * @return the valor3
         */
        public double getValor3() {
            return valor3;
        }

        /**
         * @param valor3 the valor3 to set
         */
        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        /**
         * @return the valor4
         */
        public double getValor4() {
            // valor4 equals valor1 + valor2 + valor3, as set in getRelatorio.
            return valor4;
        }

        /**
         * @param valor4 the valor4 to set
         */
        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        /**
         * @return the soma1
         */
        public double getSoma1() {
            return soma1;
        }

        /**
         * @param soma1 the soma1 to set
         */
        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        /**
         * @return the soma2
         */
        public double getSoma2() {
            return soma2;
        }

        /**
         * @param soma2 the soma2 to set
         */
        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        /**
         * @return the soma3
         */
        public double getSoma3() {
            return soma3;
        }

        /**
         * @param soma3 the soma3 to set
         */
        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        /**
         * @return the soma4
         */
        public double getSoma4() {
            return soma4;
        }

        /**
         * @param soma4 the soma4 to set
         */
        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        /**
         * @return the total1
         */
        public double getTotal1() {
            return total1;
        }

        /**
         * @param total1 the total1 to set
         */
        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        /**
         * @return the total2
         */
        public double getTotal2() {
            return total2;
        }

        /**
         * @param total2 the total2 to set
         */
        public void setTotal2(double total2) {
            this.total2 = total2;
        }

        /**
         * @return the total3
         */
        public double getTotal3() {
            return total3;
        }

        /**
         * @param total3 the total3 to set
         */
        public void setTotal3(double total3) {
            this.total3 = total3;
        }

        /**
         * @return the total4
         */
        public double getTotal4() {
            // total4 equals total1 + total2 + total3 and is the same on every row of a function.
            return total4;
        }

        /**
         * @param total4 the total4 to set
         */
        public void setTotal4(double total4) {
            this.total4 = total4;
        }
    }
}
