/*
 * Builds a report comparing forecast and collected revenue for the configured orgao and date
 * range, and hands it to JasperReports to view on screen or print directly. The constructor opens
 * a progress dialog. exibirRelatorio first calls getDados, which lists each category, fonte and
 * subalinea combination and fills one Receita bean per row from getOrcada and getArrecadada at
 * three levels. exibirRelatorio then reads the orgao's header data, fills the template with the
 * beans and parameters, and disposes the dialog. dataInicial and dataFinal may arrive wrapped in
 * single quotes, and every use strips them before converting or re-quoting.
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

public class RptPrevisaoArrecadacao
{
    private Acesso acesso;
    /**
     * Opened and shown by the constructor, advanced once per row by getDados, hidden before direct
     * printing and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progresso;
    /**
     * When true the filled report opens in a JasperViewer window; when false it goes straight to
     * printing without a print dialog.
     */
    private Boolean visualizar = true;
    /**
     * Period bounds as SQL date strings, possibly quoted; getArrecadada filters entries by the
     * full dates, while getOrcada uses only their month numbers.
     */
    private String dataInicial;
    private String dataFinal;
   
    
    public RptPrevisaoArrecadacao(Dialog parent, Acesso acesso, Boolean visualizar, String dataInicial, String dataFinal) 
    {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        // The dialog is shown and repainted at once so that it is on screen before the long run of
        // queries in getDados holds the calling thread.
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());        
    }    
    
    public void exibirRelatorio()
    {
        InputStream caminho = null;
        String municipio = "";
        String estado = "";
        String usuario = null;
        // getDados runs before the header lookup, so all the per-row queries finish while the
        // progress dialog is still visible.
        List array = getDados();
        JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(array);
        JasperPrint impressora = null;
        String dataSistema = "" + Util.parseSqlToBrDate(new Date());        
        String nomeOrgao = null;
        byte[] bImagem = null;        
        // Only the first row is read; any exception from the lookup is just logged, and the header
        // variables keep their initial values.
        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);        
        ResultSet rs = acesso.getQuery(sql);
        try
        {
            rs.next();
            String mascara="##.##.##";
            String orgao = Util.mascarar(mascara, rs.getString(1));
            nomeOrgao = orgao + " - " + rs.getString(2);
            bImagem = rs.getBytes(3);
            municipio = rs.getString(4);
            estado = rs.getString(5);
        }
        catch (Exception err)
        {
            System.out.println("Falha ao obter orgao. " + err);
        }     
        
        // Instancia uma Image a partir do array de bytes.
        ImageIcon novaLogo = new ImageIcon();
        // Without a stored crest the icon holds no image, so the logo parameter below receives
        // null.
        if (bImagem != null) 
            novaLogo.setImage(Toolkit.getDefaultToolkit().createImage(bImagem));
        
        // Same orgao lookup read as a loop: each returned row appends one masked id plus name line
        // ending in a newline, and this text becomes the nome_orgao header parameter.
        String sqlUnidade = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);        
        ResultSet rsUnidade = acesso.getQuery(sqlUnidade);
        String nomeOrgao2 = "";
        try
        {
            while (rsUnidade.next())
            {
                String mascara="##.##.##";
                nomeOrgao2 = nomeOrgao2 + Util.mascarar(mascara, rsUnidade.getString(1));
                nomeOrgao2 = nomeOrgao2 + " - " + rsUnidade.getString(2)+"\n";
            }
        }
        catch (Exception err)
        {
            System.out.println("Falha ao obter orgao. " + err);
        }         
        
        
        
        Map parametros = new HashMap();
        parametros.put("municipio", municipio);
        parametros.put("nome_orgao", nomeOrgao2);
        parametros.put("estado", estado);
        parametros.put("logo", novaLogo.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", dataSistema);
        // The period header is the two bounds, with surrounding quotes removed, converted to
        // Brazilian date format and joined by " a ".
        parametros.put("exercicio", Util.parseSqlToBrDate(dataInicial.replace("'", "")) + " a " + Util.parseSqlToBrDate(dataFinal.replace("'", "")));
        if (bImagem != null) parametros.put("img", caminho);
        try
        {
            // The compiled template is read from the classpath, and its field names must match
            // Receita's bean properties.
            caminho = this.getClass().getResourceAsStream("/rpt/previsao_arrecadacao.jasper");
            impressora = JasperFillManager.fillReport(caminho, parametros, dados);
            if (visualizar)
                new JasperViewer(impressora, false).setVisible(true);
            else
            {
                // The dialog is hidden before printing so it does not sit over the print step; in
                // view mode it stays until the dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(impressora, false);
            }
        }
        catch (Exception err)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + err);
        }     
        // Reached after both success and a caught failure, so the dialog closes either way.
        progresso.dispose();
    }    
    
    
    /**
     * Returns one Receita per category, fonte and subalinea row, in label order, each with
     * forecast, collected, excess and shortfall values for the three levels plus running totals.
     * The query walks CONTABIL_RECEITA from nivel 0 down to nivel 6 through ID_PARENTE and keeps
     * only branches whose nivel-6 account has a ficha in the current exercicio and orgao; the
     * WHERE on FH makes the LEFT JOIN act as an inner join. Grouping by the three named levels
     * merges the deeper ones, so each row is a distinct triple.
     */
    public List getDados()
    {
        List array = new ArrayList();
        
        int i = -1; 

        String sql = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA," +   //0
                     "\nF.ID_RECEITA || ' - ' || F.NOME AS FONTE," +            //1
                     "\nSA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA," +      //2                     
                     "\nC.ID_RECEITA, F.ID_RECEITA, SA.ID_RECEITA" + //3, 4, 5
                     "\nFROM CONTABIL_RECEITA C" +
                     "\nINNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1" +
                     "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2" +
                     "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3" +
                     "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4" +
                     "\nINNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5" +
                     "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6" +
                     "\nLEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA" +
                     "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.NIVEL = 0 " +                   
                     "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + 
                     "\nGROUP BY C.ID_RECEITA, C.NOME," +
                     "\nF.ID_RECEITA, F.NOME," +
                     "\nSA.ID_RECEITA, SA.NOME" +
                     "\nORDER BY 1, 2, 3";
        
        System.out.println(sql);
        
        Vector rs = acesso.getVector(sql);
        // Rows are counted from 0, so the maximum is size minus one; on an empty result this is
        // -1, but the placeholder branch below returns before any progress is set.
        progresso.setMaxProgress(rs.size() - 1);
        
        // With no matching fichas the report still gets one row carrying only a message in
        // categoria, so the template has something to print; all its values stay 0.
        if (rs.isEmpty()) 
        {
            Receita tabela = new Receita();
            
            tabela.setCategoria("NENHUM LANÇAMENTO EFETUADO NO EXERCÍCIO");
            tabela.setFonte("");
            tabela.setSubalinea("");
            
            array.add(tabela);
            return array;            
        }
        
        double acumuladoOriginal = 0;
        double acumuladoArrecadado = 0;
        double acumuladoExcesso = 0;
        double acumuladoDeficit = 0;      
        
        for (i = 0; i < rs.size(); i++) 
        {                        
            progresso.setProgress(i);
            Receita tabela = new Receita();
            // Columns 0 to 2 hold the "id - name" labels and columns 3 to 5 the bare ids of
            // category, fonte and subalinea, in select order.
            Object[] vetor = (Object[]) rs.get(i);
            
            //CATEGORIA seta nomes 
            tabela.setCategoria(Util.extrairStr(vetor[0]));
            tabela.setFonte(Util.extrairStr(vetor[1]));
            tabela.setSubalinea(Util.extrairStr(vetor[2]));
            
            //SETA OS VALORES DA CATEGORIA ECONOMICA                              
            //Obtendo Valores Estimado e Arrecadado totalizado por id_conta, CATEGORIA 0
            double categoriaOrcada = getOrcada(Util.extrairStr(vetor[3]), 0, Util.extrairStr(vetor[1]).substring(0,2));                            
            // The prefix passed to every call is the first two characters of the fonte label,
            // which are the fonte id's first two characters because the label begins with the id.
            // Only nivel 2 uses it, and a label shorter than two characters makes substring throw.
            // Category and fonte totals are queried again for every subalinea row that shares
            // them, so each row costs six queries.
            double categoriaArrecadada = getArrecadada(Util.extrairStr(vetor[3]), 0, Util.extrairStr(vetor[1]).substring(0,2));
            tabela.setVal1(categoriaOrcada);
            // Only one of val3 (excess) and val4 (shortfall) is set below; the other stays 0 from
            // the fresh bean, and equal values land in val3 as 0. Example: forecast 100 and
            // collected 80 set val4 to 20.
            tabela.setVal2(categoriaArrecadada);
            //Obtencao do Excesso/Falta de Arrecadacao por id_conta, CATEGORIA 
            if (categoriaOrcada > categoriaArrecadada) tabela.setVal4(categoriaOrcada - categoriaArrecadada);
            else tabela.setVal3(categoriaArrecadada - categoriaOrcada);
            
            
            //SETA OS VALORES DA FONTE                 
            double fonteOrcada = getOrcada(Util.extrairStr(vetor[4]), 1, Util.extrairStr(vetor[1]).substring(0,2));
            double fonteArrecadada = getArrecadada(Util.extrairStr(vetor[4]), 1, Util.extrairStr(vetor[1]).substring(0,2));
            // Same excess and shortfall split as for the category, into val7 and val8.
            tabela.setVal5(fonteOrcada);
            tabela.setVal6(fonteArrecadada);
            //Obtencao do Excesso/Falta de Arrecadacao por id_conta, FONTE 
            if (fonteOrcada > fonteArrecadada) tabela.setVal8(fonteOrcada - fonteArrecadada);
            else tabela.setVal7(fonteArrecadada - fonteOrcada);     
            
            
            //SETA OS VALORES DA SUBALINEA                        
            double subalineaOrcada = getOrcada(Util.extrairStr(vetor[5]), 2, Util.extrairStr(vetor[1]).substring(0,2));
            double subalineaArrecadada = getArrecadada(Util.extrairStr(vetor[5]), 2, Util.extrairStr(vetor[1]).substring(0,2));
            // Same split for the subalinea, into val11 and val12.
            tabela.setVal9(subalineaOrcada);
            tabela.setVal10(subalineaArrecadada);
            //Obtencao do Excesso/Falta de Arrecadacao por id_conta, SUBALINEA 
            if (subalineaOrcada > subalineaArrecadada) tabela.setVal12(subalineaOrcada - subalineaArrecadada);
            else tabela.setVal11(subalineaArrecadada - subalineaOrcada);
            
            //Obtencao do acumulado do Estimado/ Arrecadado
            acumuladoOriginal += subalineaOrcada;
            acumuladoArrecadado += subalineaArrecadada;            
            // val13 and val14 are running totals of subalinea values only, in the query's label
            // order, so each row shows every row up to and including itself. Example: a first row
            // with 100 forecast and 80 collected gives val16 = 20; a second with 50 and 90 brings
            // the totals to 150 and 170, so val15 = 20.
            tabela.setVal13(acumuladoOriginal);
            tabela.setVal14(acumuladoArrecadado);          
            if (acumuladoOriginal > acumuladoArrecadado) tabela.setVal16(acumuladoOriginal - acumuladoArrecadado);
            else tabela.setVal15(acumuladoArrecadado - acumuladoOriginal);                
            
            array.add(tabela);            
                
        }
        return array;
    }
    
    /**
     * Sums collected entries of type REO or ROA for the current exercicio and orgao whose date
     * lies in the period, limited to one branch of the chart. nivel 0 filters by category id, 1 by
     * fonte id, and 2 by subalinea id plus the fonte prefix rule; any other nivel adds no filter
     * and sums the whole orgao. The joins climb six ID_PARENTE steps from the ficha's account D up
     * to C without checking NIVEL, the same depth getDados walks.
     */
    public double getArrecadada(String idFicha, int nivel, String prefixoFonte)
    {
        String sql = "";
        String condicao = "";        
      
        if (nivel == 0) condicao =  " AND C.ID_RECEITA = " + Util.quotarStr(idFicha);                 
        else if (nivel == 1) condicao = " AND F.ID_RECEITA = " + Util.quotarStr(idFicha);
        else if (nivel == 2)
        {
            // At nivel 2, a prefixoFonte starting with "9" restricts the sum to fontes with that exact
            // two-character prefix. So "92" keeps only fontes whose id begins with 92. Any other
            // prefixoFonte, such as "11", keeps every fonte except those beginning with 92 or 95.
            if (prefixoFonte.substring(0,1).equals("9")) condicao = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) = '"+ prefixoFonte +"' AND S.ID_RECEITA = " + Util.quotarStr(idFicha);
            else condicao = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) not in ('92', '95') AND S.ID_RECEITA = " + Util.quotarStr(idFicha);
        }

        // An aggregate without GROUP BY always yields exactly one row, so rs.get(0) below exists.
        // There is no coalesce, so a branch with no entries in the period puts a SQL NULL in
        // vetor[0] for Util.extrairDouble. The period bounds are stripped of any quotes before
        // being passed to Util.quotarStr.
        sql = "SELECT SUM(LR.VALOR)" + 
                "\nFROM CONTABIL_FICHA_RECEITA FH" + 
                "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                "\nINNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" +
                "\nINNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" +                
                "\nINNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" +
                "\nINNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" +
                "\nINNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" +
                "\nINNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" +                
                "\nINNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO" +
                "\nWHERE LR.TIPO IN ('REO', 'ROA')" +
                "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\n AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + 
                "\n AND LR.DATA between " + Util.quotarStr(dataInicial.replace("'", "")) + " and " + Util.quotarStr(dataFinal.replace("'", "")) + condicao;
        
        Vector rs = acesso.getVector(sql);  
        Object[] vetor = (Object[]) rs.get(0);         
        return Util.extrairDouble(vetor[0]);
    }
    
    /**
     * Sums the monthly forecast for the period, using the same nivel and prefixoFonte rules as
     * getArrecadada.
     */
    public double getOrcada(String idFicha, int nivel, String prefixoFonte)
    {
        String condicao = "";

        if (nivel == 0) condicao = " AND C.ID_RECEITA = " + Util.quotarStr(idFicha);                
        else if (nivel == 1) condicao = " AND F.ID_RECEITA = " + Util.quotarStr(idFicha);
        else if (nivel == 2)
        {  
            System.out.println(prefixoFonte);
            if (prefixoFonte.substring(0,1).equals("9")) condicao = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) = '"+ prefixoFonte +"' AND S.ID_RECEITA = " + Util.quotarStr(idFicha);
            else condicao = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) not in ('92', '95') AND S.ID_RECEITA = " + Util.quotarStr(idFicha);
        }        
        
        // Only the month numbers of the bounds are used, so the forecast always covers whole
        // months. A period from 15 March to 10 June sums months 3 through 6, and the years of the
        // dates play no part because the exercicio comes from AccountingDialogs.
        int mesInicial = Util.getMes(Util.parseSqlToBrDate(dataInicial.replace("'", "")));
        int mesFinal = Util.getMes(Util.parseSqlToBrDate(dataFinal.replace("'", "")));
        
        // coalesce turns an empty match into 0. If mesInicial is greater than mesFinal, BETWEEN
        // matches no month and the result is 0. The WHERE on FH makes the LEFT JOIN act as an
        // inner join.
        String sql = "SELECT coalesce(SUM(P.VALOR),0)" + 
                     "\nFROM CONTABIL_PREVISAO_RECEITA P" +
                     "\nLEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = P.ID_FICHA AND FH.ID_ORGAO = P.ID_ORGAO AND FH.ID_EXERCICIO = P.ID_EXERCICIO" + 
                     "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                     "\nINNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" +
                     "\nINNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" +                
                     "\nINNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" +
                     "\nINNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" +
                     "\nINNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" +
                     "\nINNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" +                                                
                     "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                     "\n AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                     "\n AND P.MES BETWEEN " + mesInicial + " and " + mesFinal + " " + condicao;
        
        Vector rs = acesso.getVector(sql);
        Object[] vetor = (Object[]) rs.get(0);                
        return Util.extrairDouble(vetor[0]);                
    }    
    
    
    /**
     * Row bean read through its getters by the Jasper data source, so the template sees the
     * properties categoria, fonte, subalinea and val1 to val16. val1 to val4 hold the category's
     * forecast, collected, excess and shortfall; val5 to val8 the same for the fonte; val9 to
     * val12 for the subalinea; and val13 to val16 for the running totals. Renaming a getter
     * changes the property name the template must use.
     */
    public class Receita
    {
        //Dados Gerais - Categoria
        private String categoria;
        private String fonte;
        private String subalinea;    
        
        private double orcadoCategoria;          //valor original Categoria
        private double arrecadadoCategoria;     //valor arrecadado Categoria        
        private double excessoCategoria;        //valor excesso na Categoria
        private double faltaCategoria;          //valor falta na Categoria   
        
        private double orcadoFonte;             //valor original Fonte
        private double arrecadadoFonte;         //valor arrecadado Fonte
        private double excessoFonte;            //valor excesso na Fonte
        private double faltaFonte;              //valor falta na Fonte
                
        
        private double orcadoSubalinea;         //valor original subalinea
        private double arrecadadoSubalinea;     //valor arrecadado subalinea
        private double excessoSubalinea;        //valor excesso na subalinea
        private double faltaSubalinea;          //valor falta na subaliena        
        
        private double orcadoAcumulado;        //valor original acumulado
        private double arrecadadoAcumulado;    //valor arrecadado acumulado
        private double excessoAcumulado;       //valor excesso acumulado
        private double faltaAcumulado;         //valor falta acumulado        

        
        public String getCategoria() 
        {
            return categoria;
        }

        public void setCategoria(String categoria) 
        {
            this.categoria = categoria;
        }

        public String getFonte() {
            return fonte;
        }

        public void setFonte(String fonte) {
            this.fonte = fonte;
        }

        public String getSubalinea() {
            return subalinea;
        }

        public void setSubalinea(String subalinea) {
            this.subalinea = subalinea;
        }

        
        public double getVal1() {
            return orcadoCategoria;
        }

        public void setVal1(double orcadoCategoria) {
            this.orcadoCategoria = orcadoCategoria;
        }

        public double getVal2() {
            return arrecadadoCategoria;
        }

        public void setVal2(double arrecadadoCategoria) {
            this.arrecadadoCategoria = arrecadadoCategoria;
        }

        public double getVal3() {
            return excessoCategoria;
        }

        public void setVal3(double excessoCategoria) {
            this.excessoCategoria = excessoCategoria;
        }

        public double getVal4() {
            return faltaCategoria;
        }

        public void setVal4(double faltaCategoria) {
            this.faltaCategoria = faltaCategoria;
        }

        public double getVal5() {
            return orcadoFonte;
        }

        public void setVal5(double orcadoFonte) {
            this.orcadoFonte = orcadoFonte;
        }

        public double getVal6() {
            return arrecadadoFonte;
        }

        public void setVal6(double arrecadadoFonte) {
            this.arrecadadoFonte = arrecadadoFonte;
        }

        public double getVal7() {
            return excessoFonte;
        }

        public void setVal7(double excessoFonte) {
            this.excessoFonte = excessoFonte;
        }

        public double getVal8() {
            return faltaFonte;
        }

        public void setVal8(double faltaFonte) {
            this.faltaFonte = faltaFonte;
        }

        public double getVal9() {
            return orcadoSubalinea;
        }

        public void setVal9(double orcadoSubalinea) {
            this.orcadoSubalinea = orcadoSubalinea;
        }

        public double getVal10() {
            return arrecadadoSubalinea;
        }

        public void setVal10(double arrecadadoSubalinea) {
            this.arrecadadoSubalinea = arrecadadoSubalinea;
        }

        public double getVal11() {
            return excessoSubalinea;
        }

        public void setVal11(double excessoSubalinea) {
            this.excessoSubalinea = excessoSubalinea;
        }

        public double getVal12() {
            return faltaSubalinea;
        }

        public void setVal12(double faltaSubalinea) {
            this.faltaSubalinea = faltaSubalinea;
        }

        public double getVal13() {
            return orcadoAcumulado;
        }

        public void setVal13(double orcadoAcumulado) {
            this.orcadoAcumulado = orcadoAcumulado;
        }

        public double getVal14() {
            return arrecadadoAcumulado;
        }

        public void setVal14(double arrecadadoAcumulado) {
            this.arrecadadoAcumulado = arrecadadoAcumulado;
        }

        public double getVal15() {
            return excessoAcumulado;
        }

        public void setVal15(double excessoAcumulado) {
            this.excessoAcumulado = excessoAcumulado;
        }

        public double getVal16() {
            return faltaAcumulado;
        }

        public void setVal16(double faltaAcumulado) {
            this.faltaAcumulado = faltaAcumulado;
        }



        
    }    
    
    
     
    
}
