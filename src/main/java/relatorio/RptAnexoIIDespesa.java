/*
 * Builds an expense report from committed amounts (EMO and EOA types), grouped by a four-level
 * expense hierarchy, and either shows it in a viewer or prints it. The constructor stores the
 * settings and opens a progress dialog at once. exibirRelatorio then calls getDados, which runs
 * the grouped query, turns each row into a Despesa bean holding running subtotals per level, and
 * advances the dialog. Next it reads the header data of one CONTABIL_ORGAO row and fills the
 * compiled Jasper template with the beans and parameters. The dialog is disposed at the end of
 * exibirRelatorio, so each instance serves one call.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptAnexoIIDespesa {
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * When empty, the header lookup uses a fixed code instead, and the "orgao" parameter is left
     * out of the report.
     */
    private String codigoOrgao = "";
    /**
     * Appended verbatim right after the fixed WHERE conditions, so any text it holds must begin
     * with an AND clause.
     */
    private String filtroPeriodo = "";
    private Boolean visualizar = true;
    /**
     * Appended raw after filtroPeriodo in the same way; a null here would be concatenated as the
     * text "null".
     */
    private String filtroAdicional = "";
        
    public RptAnexoIIDespesa(Acesso acesso, String orgao, Boolean visualizar, String filtro){
        this.acesso = acesso;
        this.codigoOrgao = orgao;
        this.visualizar = visualizar;
        this.filtroAdicional = filtro;
        
        // The dialog is opened and painted right away, because the query and the loop in getDados
        // run on the calling thread.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);        
        progresso.update(progresso.getGraphics());
    }
    
    public void exibirRelatorio(){
        Object img = null;
        JasperPrint jasperPrint; 
        String cidade = "", estado = "", orgao = "";
        byte[] bytesLogo = null;
        // getDados drives the progress bar, so it needs the dialog the constructor opened.
        List despesas = this.getDados();
        JRBeanCollectionDataSource jrBeanCollectionDataSource = new JRBeanCollectionDataSource(despesas);
        String dataUsuario = ""+Util.parseSqlToBrDate(new Date());
        String sql;
        
        if(!codigoOrgao.equals(""))
            sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(codigoOrgao);
        else
            sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr("020000");
        
        ResultSet rs = acesso.getQuery(sql);
        try{
            // The result of next() is not checked. If no row matches, getString throws and is
            // caught below, which leaves the header strings empty and bytesLogo null.
            rs.next();
            // The mask is applied to the id alone, and the name is appended after a dash.
            orgao = Util.mascarar("##.##.##", rs.getString(1));
            orgao += " - "+rs.getString(2);
            bytesLogo = rs.getBytes(3);
            cidade = rs.getString(4);
            estado = rs.getString(5);
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. "+e);
        }
        
        // With no logo bytes the icon keeps no image, so the "logo" parameter is put as null.
        ImageIcon imageIcon = new ImageIcon();
        if(bytesLogo != null)
            imageIcon.setImage(Toolkit.getDefaultToolkit().createImage(bytesLogo));
        
        Map map = new HashMap();
        map.put("municipio", cidade);
        map.put("estado", estado);
        map.put("logo", imageIcon.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", dataUsuario);
        
        if(!codigoOrgao.equals(""))
            map.put("orgao", orgao);
        
        if(bytesLogo != null)
            map.put("img", img);
         
        InputStream in = null;            
        try{
            in = getClass().getResourceAsStream("/rpt/anexoIIdespesa.jasper");            
            jasperPrint = JasperFillManager.fillReport(in, map, jrBeanCollectionDataSource);
            if(visualizar){
                JasperViewer jasperViewer = new JasperViewer(jasperPrint, false);                
                jasperViewer.setVisible(true);
            }else{
                progresso.setVisible(false);
                // The false flag prints straight to the default printer with no print dialog. The
                // progress dialog is hidden just before this.
                JasperPrintManager.printReport(jasperPrint, false);
            }
        }catch(Exception e){                
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        
        // Reached on every path, including the failures caught above.
        progresso.dispose();
    }                                                                                                                                                            

     
    /**
     * Runs the grouped query and returns one Despesa per element row, ordered ascending, with
     * subtotals computed as running sums while the rows are read in descending order.
     */
    public List getDados(){
        String sql;
        Vector vResults;
        List lDespesa = new ArrayList();
        // Slot k holds the label last seen at level k and the running sum since that label began.
        String[] strCompare = new String[5];
        double[] dblCompare = new double[5];
                          
        sql = "SELECT C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA,"+"\n"+
              "N.ID_DESPESA || ' - ' || N.NOME AS NATUREZA,"+"\n"+
              "G.ID_DESPESA || ' - ' || G.NOME AS GRUPO,"+"\n"+
              "E.ID_DESPESA || ' - ' || E.NOME AS ELEMENTO,"+"\n"+
              "SUM(EM.VALOR) AS VALOR"+"\n"+
              "FROM CONTABIL_DESPESA C"+"\n"+
              "INNER JOIN CONTABIL_DESPESA N ON N.ID_PARENTE = C.ID_REGDESPESA AND N.NIVEL = 1"+"\n"+
              "INNER JOIN CONTABIL_DESPESA G ON G.ID_PARENTE = N.ID_REGDESPESA AND G.NIVEL = 2"+"\n"+
              "INNER JOIN CONTABIL_DESPESA E ON E.ID_PARENTE = G.ID_REGDESPESA AND E.NIVEL = 3"+"\n"+
              "INNER JOIN CONTABIL_DESPESA D ON D.ID_PARENTE = E.ID_REGDESPESA AND D.NIVEL = 4"+"\n"+
              "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_REGDESPESA = D.ID_REGDESPESA"+"\n"+
              "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_ORGAO = FH.ID_ORGAO AND EM.ID_EXERCICIO = FH.ID_EXERCICIO"+"\n"+
              "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') AND C.NIVEL = 0 "+filtroPeriodo+filtroAdicional+"\n"+
              "GROUP BY C.ID_DESPESA, C.NOME,"+"\n"+
              "N.ID_DESPESA, N.NOME,"+"\n"+
              "G.ID_DESPESA, G.NOME,"+"\n"+
              "E.ID_DESPESA, E.NOME"+"\n"+
              "ORDER BY 1 DESC, 2 DESC, 3 DESC, 4 DESC";
        vResults = acesso.getMatrizPura(sql);

        // An empty result sets the maximum to -1; the loop does not run and an empty list is
        // returned.
        progresso.setMaxProgress(vResults.size() - 1);
        for(int i = 0; i < vResults.size(); i++){
            progresso.setProgress(i);
            
            Despesa despesaLinha = new Despesa();
            
            //Sums with the subtotals            
            Object[] linhaResultado = (Object[]) vResults.get(i);
            // The sum restarts when the label changes and accumulates while it repeats. For
            // category rows with values 10 then 20, the first row gets 10 and the second 30. The
            // same rule applies at each level below.
            if(!linhaResultado[0].toString().equals(strCompare[0])){
                dblCompare[0] = Util.extrairDouble(linhaResultado[4]);
                strCompare[0] = linhaResultado[0].toString();
            }else{
                dblCompare[0] += Util.extrairDouble(linhaResultado[4]);
            }
            
            if(!linhaResultado[1].toString().equals(strCompare[1])){
                dblCompare[1] = Util.extrairDouble(linhaResultado[4]);
                strCompare[1] = linhaResultado[1].toString();
            }else{
                dblCompare[1] += Util.extrairDouble(linhaResultado[4]);
            }

            if(!linhaResultado[2].toString().equals(strCompare[2])){
                dblCompare[2] = Util.extrairDouble(linhaResultado[4]);
                strCompare[2] = linhaResultado[2].toString();
            }else{
                dblCompare[2] += Util.extrairDouble(linhaResultado[4]);
            }

            if(!linhaResultado[3].toString().equals(strCompare[3])){
                dblCompare[3] = Util.extrairDouble(linhaResultado[4]);
                strCompare[3] = linhaResultado[3].toString();
            }else{
                dblCompare[3] += Util.extrairDouble(linhaResultado[4]);
            }
                        
           if(!linhaResultado[4].toString().equals(strCompare[4])){
                dblCompare[4] = Util.extrairDouble(linhaResultado[4]);
                strCompare[4] = linhaResultado[4].toString();
            }else{
                dblCompare[4] += Util.extrairDouble(linhaResultado[4]);
            }
           
            despesaLinha.setCategoria(linhaResultado[0].toString());
            despesaLinha.setNatureza(linhaResultado[1].toString());
            despesaLinha.setGrupo(linhaResultado[2].toString());
            despesaLinha.setElemento(linhaResultado[3].toString());
            // val1 to val4 carry the running sums for category, nature, group and element, in that
            // order.
            despesaLinha.setVal1(dblCompare[0]);
            despesaLinha.setVal2(dblCompare[1]);
            despesaLinha.setVal3(dblCompare[2]);
            despesaLinha.setVal4(dblCompare[3]);
            // Inserting at index 0 reverses the descending query order into ascending order. The
            // row that closed each group, and so holds the group's full total (30 in the example
            // above), ends up first within that group.
            lDespesa.add(0,despesaLinha);            
        }                  
              
        return lDespesa;
    }

    //Row of the report data source
    public class Despesa {
        /**
         * The bean collection data source reads these values through the getters, so property
         * names must match the fields the template declares.
         */
        private String categoria;
        private String natureza;
        private String grupo;
        private String elemento;
        /**
         * Running category subtotal up to and including this row in query order.
         */
        private double val1;
        /**
         * Running nature subtotal, reset whenever the nature label changes.
         */
        private double val2;
        /**
         * Running group subtotal, reset whenever the group label changes.
         */
        private double val3;
        /**
         * Element subtotal; each element label normally appears once per category, nature and
         * group, so it usually equals the row's own sum.
         */
        private double val4;
        
        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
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

        public double getVal1(){
            return val1;
        }

        public void setVal1(double _val){
            val1 = _val;
        }
        
        public double getVal2(){
            return val2;
        }

        public void setVal2(double _val){
            val2 = _val;
        }
        
        public double getVal3(){
            return val3;
        }

        public void setVal3(double _val){
            val3 = _val;
        }
                
        public double getVal4(){
            return val4;
        }

        public void setVal4(double _val){
            val4 = _val;
        }
    }
}
