/*
 * Builds a budget expenditure balance report for one exercise, a month and a set of bodies, then
 * shows it in a viewer or sends it straight to the printer. The constructor stores the parameters
 * and opens a progress dialog. exibirRelatorio first calls getRelatorio, which reads every expense
 * ficha and, for each one, calls the aggregate methods getMovimento, getEspecial, getEmpenhado,
 * getLiquidada and getPagamento. Each ficha becomes a Tabela bean, and the beans feed a
 * JRBeanCollectionDataSource. Header values from CONTABIL_ORGAO and EXERCICIO go into the
 * parameter map of the compiled template. The progress dialog is shared state: it is created in
 * the constructor, advanced in getRelatorio and disposed at the end of exibirRelatorio.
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
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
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
 * Keeps one report request; a new instance is built for each report because the progress dialog is
 * disposed after a single exibirRelatorio run.
 */
public class RptBalanceteProcessada
{
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Compared with EXTRACT(MONTH ...) in every aggregate query: cumulative queries use "<=" and
     * month-only queries use "=".
     */
    private int mes;
    /**
     * Concatenated unquoted into SQL, so it must be numeric text. Liquidation and payment queries
     * also compare it with EXTRACT(YEAR ...) of the movement date.
     */
    private String exercicio;
    /**
     * Used only in the subtitle text, so it does not affect which data is selected.
     */
    private String mesReferencia;
    /**
     * Pasted verbatim inside IN (...), so it must already be a comma-separated list of SQL
     * literals.
     */
    private String orgaos;
    /**
     * Unboxed by the if in exibirRelatorio, so a null value there throws NullPointerException.
     */
    private Boolean visualizar = true;

    /**
     * Shows the progress dialog before any query runs. The update call with getGraphics forces an
     * immediate paint, so the label is visible while the blocking work that follows runs on the
     * same thread.
     */
    public RptBalanceteProcessada(Dialog pai, Acesso parAcesso, Boolean parVisualizar, int parMes, String parExercicio,
            String parMesReferencia, String parOrgaos)
    {
        acesso = parAcesso;
        visualizar = parVisualizar;
        mes = parMes;
        exercicio = parExercicio;
        mesReferencia = parMesReferencia;
        orgaos = parOrgaos;
        progresso = new DlgProgresso(pai,0,0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio()
    {
        Image img = null;
        Date dataEmissao = null;
        String usuario = null;
        String setor = null;
        JasperPrint jpPrint = null;
        // Runs all per-ficha queries before the header lookups below, so the progress bar covers
        // the slow part.
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource jRDataSource = new JRBeanCollectionDataSource(relatorio);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(sql);
        ByteArrayInputStream bis = null;
        // Only the first row is read, and its columns are taken by position: 1 name, 2 logo bytes,
        // 3 city, 4 state.
        query.next();
        String nomeOrgao = query.getString(1);
        String cidade = query.getString(3);
        String estado = query.getString(4);        
        byte[] bytes = query.getBytes(2);
        ImageIcon iconeLogo = new ImageIcon();
        // The icon image is set only when logo bytes exist; otherwise the "logo" key is never put
        // in the map below.
        if (bytes != null)
        {
            iconeLogo.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
        }
        String empresa = AccountingDialogs.RefData.name + " - ";
        // Joins the reference name, " - " and today's date as formatted by Util.parseSqlToBrDate;
        // for a name "X" the result starts with "X - ".
        String usuario_data = empresa + Util.parseSqlToBrDate(new Date());
        Map map = new HashMap();
        map.put("subtitulo", "REFERÊNCIA: " + mesReferencia + "/" + exercicio);
        map.put("municipio", cidade);
        if (bytes != null)
        {
            map.put("logo", iconeLogo.getImage());
        }
        map.put("orgao", nomeOrgao);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuario_data);
        map.put("estado", estado);
        map.put("setor", setor);
        // Takes the year from AccountingDialogs.exercicio, not from the exercicio field that
        // filters the data, so the header year follows the global setting.
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // The signatories and their roles come from the EXERCICIO row of the global exercise; only
        // its first row is read.
        String sql2 = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query query2 = acesso.newQuery(sql2);
        query2.next();
        String assinatura1 = query2.getString("ASSINATURA1");        
        String cargoAssinatura1 = query2.getString("CARGO_ASSINA1");        
        String assinatura2 = query2.getString("ASSINATURA2");        
        String cargoAssinatura2 = query2.getString("CARGO_ASSINA2");        
        String assinatura3 = query2.getString("ASSINATURA3");        
        String cargoAssinatura3 = query2.getString("CARGO_ASSINA3");        
        map.put("assinatura1",assinatura1);
        map.put("cargo_assina1",cargoAssinatura1);
        map.put("assinatura2",assinatura2);
        map.put("cargo_assina2",cargoAssinatura2);
        map.put("assinatura3",assinatura3);
        map.put("cargo_assina3",cargoAssinatura3);
        if (bytes != null)
        {
            map.put("img", img);
        }
        BufferedInputStream bi = null;
        try
        {
            // Loads the compiled template from the classpath. A missing resource or a fill error
            // ends in the catch block, which shows a message instead of rethrowing.
            jpPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balanceteprocessada.jasper"), map,
                jRDataSource);
            if (visualizar)
            {
                JasperViewer jrViewer = new JasperViewer(jpPrint,false);
                jrViewer.setVisible(true);
            }
            else
            {
                // The progress dialog is hidden before printing, because printReport with false
                // prints without showing a print dialog. In the viewer branch the dialog stays up
                // until the dispose call below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jpPrint,false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after both success and a caught failure. An exception thrown before the try,
        // such as in a query, skips this call and leaves the dialog open.
        progresso.dispose();
    }

    /**
     * Builds one Tabela per ficha, in unit-then-ficha order. Derived values use the budgeted
     * amount (orcada) plus credits; for example, orcada 1000, movimento 200, especial 50 gives
     * recurso 1250. Cumulative committed 300 then gives saldo 950, cumulative liquidated 200 gives
     * saldo1 100, and cumulative paid 150 gives divida 50.
     */
    public List getRelatorio()
    {
        List list = new ArrayList();
        Tabela tab = null;
        // Result columns by index: 0 ficha, 1 unit id, 2 unit name, 3 expense id, 4 expense name,
        // 5 budgeted amount, 6 concatenated functional code, 7 body id. The LEFT JOINs keep fichas
        // whose lookups have no match.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, " + "D.NOME, FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO\n" +
                "FROM CONTABIL_FICHA_DESPESA FH\n" + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "LEFT JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND " +
                "P.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "LEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n" +
                "LEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                "LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND " +
                "PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" +
                orgaos + ")" + "\nORDER BY FH.ID_UNIDADE, FH.ID_FICHA";
        Vector vc = acesso.getMatrizPura(sql);
        // The maximum is size minus one, so the last loop index i reaches exactly the maximum; an
        // empty result sets it to -1 and the loop does not run.
        progresso.setMaxProgress(vc.size() - 1);
        for (int i = 0; i < vc.size(); i++)
        {
            progresso.setProgress(i);
            Object[] vetor = (Object[])vc.get(i);
            tab = new Tabela();
            tab.setFicha(Util.extrairInteiro(vetor[0]));
            tab.setFuncional(Util.extrairStr(vetor[6]));
            tab.setUnidade(Util.mascarar("##.##.##",Util.extrairStr(vetor[1])) + " " + Util.extrairStr(vetor[2]));
            tab.setDespesa(Util.mascarar("#.#.##.##",Util.extrairStr(vetor[3])) + " " + Util.extrairStr(vetor[4]));
            tab.setOrcada(Util.extrairDouble(vetor[5]));
            // Each ficha triggers eight separate aggregate queries, so n fichas cost 1 + 8n
            // database round trips. The ficha's own body (column 7) scopes each of them.
            double movimento = getMovimento(Util.extrairStr(vetor[0]),Util.extrairStr(vetor[7]));
            double especial = getEspecial(Util.extrairStr(vetor[0]),Util.extrairStr(vetor[7]));
            tab.setMovimento(movimento);
            tab.setEspecial(especial);
            tab.setRecurso(Util.extrairDouble(vetor[5]) + movimento + especial);
            double valor1 = getEmpenhado(Util.extrairStr(vetor[0]),true,Util.extrairStr(vetor[7]));
            double valor2 = getEmpenhado(Util.extrairStr(vetor[0]),false,Util.extrairStr(vetor[7]));
            tab.setValor1(valor1);
            tab.setValor2(valor2);
            // Subtracts the cumulative committed amount (valor2), not the month-only one.
            tab.setSaldo(Util.extrairDouble(vetor[5]) + movimento + especial - valor2);
            double valor3 = getLiquidada(Util.extrairStr(vetor[0]),true,Util.extrairStr(vetor[7]));
            double valor4 = getLiquidada(Util.extrairStr(vetor[0]),false,Util.extrairStr(vetor[7]));
            tab.setValor3(valor3);
            tab.setValor4(valor4);
            // Committed but not yet liquidated, both values cumulative through the chosen month.
            tab.setSaldo1(valor2 - valor4);
            double valor5 = getPagamento(Util.extrairStr(vetor[0]),true,Util.extrairStr(vetor[7]));
            double valor6 = getPagamento(Util.extrairStr(vetor[0]),false,Util.extrairStr(vetor[7]));
            tab.setValor5(valor5);
            tab.setValor6(valor6);
            // Liquidated but not yet paid, both values cumulative through the chosen month.
            tab.setDivida(valor4 - valor6);
            list.add(tab);
        }
        return list;
    }

    /**
     * Sums credits for fichas of type O or S through the chosen month. An aggregate without GROUP
     * BY always returns one row, so get(0) exists. When there are no rows that cell is SQL NULL,
     * and the result then depends on Util.extrairDouble.
     */
    public double getMovimento(String parFicha, String wOrgao)
    {
        String valor = "";
        String strMes = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        String sql = "SELECT SUM(C.VALOR) " + " FROM CONTABIL_CREDITO C " +
                " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND " +
                "FH.ID_EXERCICIO = C.ID_EXERCICIO " + "WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " +
                Util.quotarStr(wOrgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + parFicha + strMes;
        Vector vc = acesso.getVector(sql);
        return Util.extrairDouble(((Object[])vc.get(0))[0]);
    }

    /**
     * Identical to getMovimento except for the TIPO_FICHA filter ('E', 'X'). A credit is counted
     * by exactly one of the two methods, depending on its ficha's type.
     */
    public double getEspecial(String parFicha, String wOrgao)
    {
        String valor = "";
        String strMes = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        String sql = "SELECT SUM(C.VALOR) " + " FROM CONTABIL_CREDITO C " +
                " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND " +
                "FH.ID_EXERCICIO = C.ID_EXERCICIO " + "WHERE FH.TIPO_FICHA IN ('E', 'X') AND C.ID_ORGAO = " +
                Util.quotarStr(wOrgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + parFicha + strMes;
        Vector vc = acesso.getVector(sql);
        return Util.extrairDouble(((Object[])vc.get(0))[0]);
    }

    /**
     * With igual true, it sums commitments dated in the chosen month only (stored as valor1). With
     * false, it sums everything up to that month (valor2). Only TIPO_DESPESA EMO and EOA count
     * here.
     */
    public double getEmpenhado(String parFicha, boolean igual, String wOrgao)
    {
        String valor = "";
        String strMes = "";
        if (igual)
        {
            strMes = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        }
        else
        {
            strMes = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        }
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO " + "WHERE ID_ORGAO = " + Util.quotarStr(wOrgao) +
                " AND ID_EXERCICIO = " + exercicio + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = " + parFicha +
                strMes;
        Vector vc = acesso.getVector(sql);
        return Util.extrairDouble(((Object[])vc.get(0))[0]);
    }

    /**
     * Joins each liquidation to its commitment to filter by body, exercise and ficha. The YEAR
     * filter drops liquidations dated outside the exercise year even when the commitment belongs
     * to it. Four TIPO_DESPESA codes are accepted here, unlike getEmpenhado.
     */
    public double getLiquidada(String parFicha, boolean igual, String wOrgao)
    {
        String valor = "";
        String strMes = "";
        if (igual)
        {
            strMes = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        }
        else
        {
            strMes = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }
        String sql = "SELECT SUM(L.VALOR) " + "FROM CONTABIL_LIQUIDACAO L " +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO " + "WHERE E.ID_ORGAO = " +
                Util.quotarStr(wOrgao) + " AND E.ID_EXERCICIO = " + exercicio +
                " AND EXTRACT(YEAR FROM L.DATA) = " + exercicio +
                " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + parFicha + strMes;
        Vector vc = acesso.getVector(sql);
        return Util.extrairDouble(((Object[])vc.get(0))[0]);
    }

    /**
     * Same structure as getLiquidada, but over payments. igual true gives the month-only total
     * (valor5) and false gives the cumulative total (valor6).
     */
    public double getPagamento(String parFicha, boolean igual, String wOrgao)
    {
        String valor = "";
        String strMes = "";
        if (igual)
        {
            strMes = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        }
        else
        {
            strMes = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }
        String sql = "SELECT SUM(P.VALOR) " + "FROM CONTABIL_EMPENHO E " +
                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " + "WHERE E.ID_ORGAO = " +
                Util.quotarStr(wOrgao) + " AND E.ID_EXERCICIO = " + exercicio +
                " AND EXTRACT(YEAR FROM P.DATA) = " + exercicio +
                " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + parFicha + strMes;
        Vector vc = acesso.getVector(sql);
        return Util.extrairDouble(((Object[])vc.get(0))[0]);
    }

    /**
     * JRBeanCollectionDataSource reads this bean through its getters, so property names must match
     * the field names used in the compiled template. Renaming a getter changes the field the
     * report sees.
     */
    public class Tabela
    {
        private int ficha;
        private String funcional;
        private String unidade;
        private String despesa;
        private double orcada;
        private double movimento;
        private double especial;
        private double recurso;
        /**
         * Filled as follows: valor1 and valor2 are month and cumulative commitments, valor3 and
         * valor4 are month and cumulative liquidations, valor5 and valor6 are month and cumulative
         * payments.
         */
        private double valor1;
        private double valor2;
        /**
         * Computed as budgeted amount plus both credit kinds minus cumulative commitments.
         */
        private double saldo;
        private double valor3;
        private double valor4;
        private double saldo1;
        private double valor5;
        private double valor6;
        /**
         * Computed as cumulative liquidations minus cumulative payments.
         */
        private double divida;

        public Tabela()
        {
        }

        public int getFicha()
        {
            return ficha;
        }

        public void setFicha(int valor)
        {
            ficha = valor;
        }

        public String getUnidade()
        {
            return unidade;
        }

        public void setUnidade(String valor)
        {
            unidade = valor;
        }

        public String getDespesa()
        {
            return despesa;
        }

        public void setDespesa(String valor)
        {
            despesa = valor;
        }

        public double getOrcada()
        {
            return orcada;
        }

        public void setOrcada(double valor)
        {
            orcada = valor;
        }

        public double getMovimento()
        {
            return movimento;
        }

        public void setMovimento(double valor)
        {
            movimento = valor;
        }

        public double getEspecial()
        {
            return especial;
        }

        public void setEspecial(double valor)
        {
            especial = valor;
        }

        public double getValor1()
        {
            return valor1;
        }

        public void setValor1(double valor)
        {
            valor1 = valor;
        }

        public double getValor2()
        {
            return valor2;
        }

        public void setValor2(double valor)
        {
            valor2 = valor;
        }

        public double getSaldo()
        {
            return saldo;
        }

        public void setSaldo(double valor)
        {
            saldo = valor;
        }

        public double getValor3()
        {
            return valor3;
        }

        public void setValor3(double valor)
        {
            valor3 = valor;
        }

        public double getValor4()
        {
            return valor4;
        }

        public void setValor4(double valor)
        {
            valor4 = valor;
        }

        public double getDivida()
        {
            return divida;
        }

        public void setDivida(double valor)
        {
            divida = valor;
        }

        public double getRecurso()
        {
            return recurso;
        }

        public void setRecurso(double valor)
        {
            recurso = valor;
        }

        public String getFuncional()
        {
            return funcional;
        }

        public void setFuncional(String valor)
        {
            funcional = valor;
        }

        public double getSaldo1()
        {
            return saldo1;
        }

        public void setSaldo1(double valor)
        {
            saldo1 = valor;
        }

        public double getValor5()
        {
            return valor5;
        }

        public void setValor5(double valor)
        {
            valor5 = valor;
        }

        public double getValor6()
        {
            return valor6;
        }

        public void setValor6(double valor)
        {
            valor6 = valor;
        }
    }
}
