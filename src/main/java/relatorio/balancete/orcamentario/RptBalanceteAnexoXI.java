/*
 * Builds a Jasper budget balance report for the selected organs and a date range, then either
 * shows it in a viewer or sends it straight to the printer. The constructor stores the filters and
 * opens a progress dialog, and exibirRelatorio is then called once. It first calls getDados, which
 * runs one grouped query over the expense tree and then three more queries per result row
 * (getOrcamentaria, getEspecial, getEmpenhado), wrapping each row in a Despesa bean. Header data
 * comes from the organ set in AccountingDialogs.ConfigData, while every body query is filtered by
 * idsOrgao. The progress dialog is shared state: getDados advances it and exibirRelatorio disposes
 * of it at the end.
 */
package relatorio.balancete.orcamentario;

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

public class RptBalanceteAnexoXI {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Pasted unchanged inside SQL IN (...) lists in every query, so it must already be a
     * comma-separated list of organ ids written as SQL literals, and it must not be empty.
     */
    private String idsOrgao = "";
    private Boolean visualizar = true;
    /**
     * Both dates go through Util.parseSqlDate for the period filters, and are also shown verbatim
     * in the "exercicio" header text.
     */
    private String dataInicio;
    private String dataFim;
    
    /**
     * The dialog opens at once with minimum 0, and getDados sets the maximum later.
     * update(getGraphics()) paints the label immediately, so it is visible before the long queries
     * start.
     */
    public RptBalanceteAnexoXI(Dialog pai, Acesso acesso, String idOrgao, Boolean visualizar,String dataInicio,String dataFim) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.idsOrgao = idOrgao;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }
    
    public void exibirRelatorio() {        
        Object img = null;
        Object outro = null;
        String municipio = "";
        String estado = "";
        String vazio = "";
        byte[] brasao = null;
        
        // The rows are fetched first, so the progress bar moves during the slow per-row queries
        // rather than during the header lookups.
        List dados = getDados();

        JRBeanCollectionDataSource source = new JRBeanCollectionDataSource(dados);
        
        String dataUsuario = ""+Util.parseSqlToBrDate(new java.util.Date());
        
        // The header uses the organ configured in AccountingDialogs, not the organs listed in
        // idsOrgao.
        String sqlOrgao = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet orgaoQuery = acesso.getQuery(sqlOrgao);
        
        try{
            // The result of next() is ignored. If no row exists, the getString call throws, the
            // catch only logs it, and municipio, estado and brasao keep their empty or null
            // starting values.
            orgaoQuery.next();
            String codigo = Util.mascarar("##.##.##", orgaoQuery.getString(1));
            String nomeCompleto = codigo + " - " + orgaoQuery.getString(2);
            brasao = orgaoQuery.getBytes(3);
            municipio = orgaoQuery.getString(4);
            estado = orgaoQuery.getString(5);
            orgaoQuery.getStatement().close();
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        ImageIcon icon = new ImageIcon();
        // With no crest bytes the ImageIcon stays empty, so the "logo" parameter receives a null
        // image.
        if (brasao != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        
        String sqlOrgaos = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+ idsOrgao + ")";
        ResultSet orgaosQuery = acesso.getQuery(sqlOrgaos);
        String nomesOrgaos="";
        try{
            // Each selected organ is added as "masked id - name" followed by a newline, so the
            // header lists one organ per line, including a trailing newline after the last one.
            while(orgaosQuery.next()){
                nomesOrgaos+=Util.mascarar("##.##.##", orgaosQuery.getString(1)); 
                nomesOrgaos+=" - "   + orgaosQuery.getString(2)+"\n";             
            }
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // These keys must match the parameter names declared in balancete_anexoXI.jasper.
        Map map = new HashMap();
        map.put("municipio", municipio);
        map.put("nome_orgao", nomesOrgaos);
        map.put("estado", estado);
        map.put("logo", icon.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", dataUsuario);
        map.put("exercicio", "PERÍODO: "+dataInicio+ " À "+dataFim);
        
        if (brasao != null) {
            map.put("img", img);
        }
        
        JasperPrint print = null;

        try {
            // The compiled report is loaded from the classpath root, so it must be packaged under
            // /rpt.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_anexoXI.jasper"), map, source);
            if (visualizar) {
                JasperViewer view = new JasperViewer(print, false);
                view.setVisible(true);
            } else {
                // The progress dialog is hidden before printing so it does not sit over the print
                // job. The false argument prints without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // This line is reached on success and after a report failure alike, because the catch
        // above does not return.
        progresso.dispose();
    }

    public List getDados() {
        List list = new ArrayList();        
        
        // Walks the expense tree from category C (level 0) through N (1), G (2) and element E (3)
        // down to leaf D (4), which the budget sheets reference. It then sums VL_ORCADA per
        // category, N, element and unit. Column indexes used below are: 0 category, 1 N label, 2
        // element label, 3 sum, 4 unit id, 5 unit name and 6 element id. ORDER BY 5 sorts by unit
        // id first, so rows arrive grouped by unit.
        String sql = "SELECT C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA,\n" +
        "N.ID_DESPESA || ' - ' || N.NOME AS NATUREZA,\n" +
        "E.ID_DESPESA || ' - ' || E.NOME AS ELEMENTO,\n" +
        "SUM(FH.VL_ORCADA) AS VALOR, U.ID_UNIDADE, U.NOME, E.ID_DESPESA \n" +
        "FROM CONTABIL_DESPESA C\n" +
        "INNER JOIN CONTABIL_DESPESA N ON N.ID_PARENTE = C.ID_REGDESPESA AND N.NIVEL = 1\n" +
        "INNER JOIN CONTABIL_DESPESA G ON G.ID_PARENTE = N.ID_REGDESPESA AND G.NIVEL = 2\n" +
        "INNER JOIN CONTABIL_DESPESA E ON E.ID_PARENTE = G.ID_REGDESPESA AND E.NIVEL = 3\n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_PARENTE = E.ID_REGDESPESA AND D.NIVEL = 4\n" +
        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_REGDESPESA = D.ID_REGDESPESA\n" +
        "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
        "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN ("+idsOrgao+")"+"\n" +
        "GROUP BY C.ID_DESPESA, C.NOME,"+"\n" +
        "N.ID_DESPESA, N.NOME,"+"\n" +
        "E.ID_DESPESA, E.NOME,"+"\n" +
        "U.ID_UNIDADE, U.NOME"+"\n" +
        "ORDER BY 5, 1, 2, 3";
        
        System.out.println(sql);
        
        Vector vetor = acesso.getVector(sql);
        // The maximum is size-1 because setProgress receives the zero-based index i, so the last
        // row fills the bar.
        progresso.setMaxProgress(vetor.size() - 1);
        
        double[] valores = new double[5];
        String[] textos = new String[5];
        for (int i = 0; i < vetor.size(); i++) {
            progresso.setProgress(i);
            Despesa row = new Despesa();
            Object[] linha = (Object[]) vetor.get(i);
            // The unit label is "id name", for example unit 02 named X becomes "02 X".
            row.setUnidade(Util.extrairStr(linha[4])+" "+Util.extrairStr(linha[5]));
            row.setCategoria(Util.extrairStr(linha[0]));
            // grupo takes the level-1 N label, not the level-2 G node, which is neither selected
            // nor grouped.
            row.setGrupo(Util.extrairStr(linha[1]));
            row.setElemento(Util.extrairStr(linha[2]));            
            // val1 is the budgeted sum, taken over the whole exercise without any date filter,
            // plus the O/S credits dated within the period. For example, a budget of 1000 plus
            // credits of 200 gives 1200. Each of these three calls runs its own query, so every
            // row costs three more database round trips.
            row.setVal1(getOrcamentaria(Util.extrairStr(linha[6]), Util.extrairStr(linha[4]))+Util.extrairDouble(linha[3]));
            // val3 and val5 are never set, so the report receives them as 0.0.
            row.setVal2(getEspecial(Util.extrairStr(linha[6]), Util.extrairStr(linha[4])));
            row.setVal4(getEmpenhado(Util.extrairStr(linha[6]), Util.extrairStr(linha[4])));
            list.add(row);
            
        }
        return list;
    }

     /**
      * Sums credit values on budget sheets of type O or S, dated within the period, whose leaf
      * expense D has the element E with the given id as its parent, for the given unit and
      * exercise. A SUM without GROUP BY always returns exactly one row, so get(0) exists even when
      * nothing matches.
      */
     public double getOrcamentaria(String idDespesa, String idUnidade) {
        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + " INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + " WHERE FH.TIPO_FICHA IN ('O', 'S') AND FH.ID_ORGAO IN ("+idsOrgao+")"+"\n"
                + "and c.DATA "
                + "between " + Util.parseSqlDate(dataInicio) + " and " + Util.parseSqlDate(dataFim)
                + " AND E.ID_DESPESA = " + Util.quotarStr(idDespesa)
                + " AND FH.ID_UNIDADE = " + Util.quotarStr(idUnidade)
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        Vector vetor = acesso.getVector(sql);
        Object[] linha = (Object[]) vetor.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Same query as getOrcamentaria, but filtered on sheet types E and X. The two amounts differ
     * only in this type filter.
     */
    public double getEspecial(String idDespesa, String idUnidade) {
        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + " INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + " WHERE FH.TIPO_FICHA IN ('E', 'X') AND FH.ID_ORGAO IN ("+idsOrgao+")"+"\n"
                + "and c.DATA "
                + "between " + Util.parseSqlDate(dataInicio) + " and " + Util.parseSqlDate(dataFim)
                + " AND E.ID_DESPESA = " + Util.quotarStr(idDespesa)
                + " AND FH.ID_UNIDADE = " + Util.quotarStr(idUnidade)
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        Vector vetor = acesso.getVector(sql);
        Object[] linha = (Object[]) vetor.get(0);
        return Util.extrairDouble(linha[0]);
    }
    
     /**
      * Sums commitment values of types EMO and EOA for the element and unit. The period filter
      * applies to the commitment date, not a credit date, and the result is likewise a single
      * aggregate row.
      */
     private double getEmpenhado(String idDespesa, String idUnidade) {
        String sql = "SELECT SUM(EM.VALOR) AS TOTAL"
                + " FROM CONTABIL_FICHA_DESPESA FH"
                + " INNER JOIN CONTABIL_EMPENHO EM ON"
                + " EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO "
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + " INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + " WHERE FH.ID_ORGAO IN ("+idsOrgao+")" 
                + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')" +"\n"
                + "and em.DATA "
                + "between " + Util.parseSqlDate(dataInicio) + " and " + Util.parseSqlDate(dataFim)
                + " AND E.ID_DESPESA = " + Util.quotarStr(idDespesa)
                + " AND FH.ID_UNIDADE = " + Util.quotarStr(idUnidade)
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        Vector vetor = acesso.getVector(sql);
        Object[] linha = (Object[]) vetor.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * A bean read by JRBeanCollectionDataSource through its getters, so the field names in the
     * .jasper must match the property names unidade, categoria, grupo, elemento and val1 to val5.
     * It is a non-static inner class, so each instance keeps a reference to the enclosing report
     * object.
     */
    public class Despesa {
        
        private String unidade;
        private String categoria;
        private String grupo;
        private String elemento;        
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }                
        

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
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
                
    }
}
