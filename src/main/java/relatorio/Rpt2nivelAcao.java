/*
 * Builds a spending report grouped by function, subfunction, program and action, then shows it in
 * a preview window or sends it straight to the printer. getRelatorio walks the rows of the
 * caller's matrix query and, for each row, calls the amount methods for budgeted, allocated,
 * committed, settled, paid and CRIANCA-flagged settled totals. Each amount is filtered by a
 * function or subfunction id, and optionally by program and project. The constructor opens a
 * progress dialog, getRelatorio advances it, and exibirRelatorio closes it, so exibirRelatorio is
 * the call to make after construction. Every amount query shares the organ and exercise from
 * AccountingDialogs and the period held in dataInicio and dataFim.
 */
package relatorio;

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

public class Rpt2nivelAcao {
    
    private Acesso acesso;
    
     private DlgProgresso progresso;
    
     /**
      * Query run by getRelatorio: column 0 is the funcao text, 1 the subfuncao text, 2 the
      * subfuncao id, 3 the funcao id, 4 the programa text, 5 the programa id, 6 the acao text and
      * 7 the project id, as the row code reads them.
      */
     private String sqlMatriz = "";
     
     private String subtitulo = "";

     private String observacao = "";
     
     /**
      * Chooses between opening JasperViewer and printing directly in exibirRelatorio.
      */
     private Boolean visualizar = true;

     /**
      * Raw period bounds, converted by Util.parseSqlDate inside each dated query.
      */
     private String dataInicio;
     private String dataFim;
    
    
    /**
     * visualizar true opens a preview; false prints directly. dataInicio and dataFim bound every dated query
     * through Util.parseSqlDate. The progress dialog opens here, before any work starts.
     */
    public Rpt2nivelAcao (Acesso acesso, Boolean visualizar,
            String sqlMatriz, String subtitulo, String dataInicio, String dataFim) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sqlMatriz = sqlMatriz;
        this.subtitulo = subtitulo;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces the dialog to paint at once, so its label shows before the blocking queries begin
        // on this thread.
        progresso.update(progresso.getGraphics());
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
    }
    
    
    /**
     * Fills the jasper template with the rows from getRelatorio plus header parameters read from
     * CONTABIL_ORGAO, then previews or prints the result.
     */
    public void exibirRelatorio() {
        
        List lista;
        Map parametros;
        JRBeanCollectionDataSource ds;
        JasperPrint jp;
        String setor = null;
        String orgao = null;
        String estado = null;
        String sql;
        ResultSet rs;
        
        // Every row query runs here, before the organ lookup, while the progress dialog is still
        // visible.
        lista = getRelatorio();
        ds = new JRBeanCollectionDataSource(lista);
        
      
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP" +
                " FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        
        rs = acesso.getQuery(sql);
        byte[] b = null;
        try {
            // Only the first organ row is read; if there is none or the query fails, the exception
            // is caught and orgao and the logo bytes stay null.
            rs.next();
            orgao = rs.getString(1);
            estado = rs.getString(4);
            b = rs.getBytes(2);
            
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon icon = new ImageIcon();

        // With no stored logo, the empty ImageIcon is kept and the report gets its null image.
        if (b != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(b));
        }
        
        String usuario = AccountingDialogs.RefData.name + " - ";
        
        String usuarioData = usuario + Util.parseSqlToBrDate(new Date());
        
        parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", icon.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        // setor is never assigned, so the template always receives null for it.
        parametros.put("setor", setor);
        parametros.put("subtitulo", subtitulo);
        // These two puts replace the values stored under the same keys above, so the report
        // receives today's date from Util.hoje followed by the user name, not the usuarioData
        // string.
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", Util.hoje() + " - " + AccountingDialogs.RefData.name);
        parametros.put("ano", String.valueOf(AccountingDialogs.exercicio));
        jp = null;
        try {
            // The compiled template is loaded from the classpath; a missing resource or fill
            // failure lands in the catch below.
            jp = JasperFillManager.fillReport(getClass().getResourceAsStream(
                "/rpt/relatorioOCA2_acao.jasper"), parametros, ds);
        
            if (visualizar) {
                // The false argument keeps closing the viewer from ending the application.
                new JasperViewer(jp, false).setVisible(true);
            } else {
                // The progress dialog is hidden first because printReport with false prints
                // without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }

        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        
        // Runs after success and after a caught failure alike, so the dialog is always released.
        progresso.dispose();
    }
    
    
    /**
     * Turns each matrix row into a map of labels plus totals for up to four levels, each level's
     * totals added only on the first row of a new group. Example: rows (A, X, P1), (A, X, P1), (A,
     * Y, P2) give the first row all four levels, the second only action totals, and the third
     * subfunction, program and action totals.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Map linha;
        Vector matriz = acesso.getMatrizPura(sqlMatriz);
        String ultimaFuncao = "";
        String ultimaSubfuncao = "";
        String ultimoPrograma = "";
        // With an empty matrix the maximum becomes -1 and the loop body never runs, returning an
        // empty list.
        progresso.setMaxProgress(matriz.size()- 1);
        for (int i = 0; i < matriz.size(); i++) {
            progresso.setProgress(i);
            Object[] vetor = (Object[]) matriz.get(i);
            linha = new HashMap();
            linha.put("funcao", Util.extrairStr(vetor[0]));
            linha.put("subfuncao", Util.extrairStr(vetor[1]));
            linha.put("programa", Util.extrairStr(vetor[4]));
            linha.put("acao", Util.extrairStr(vetor[6]));
            
            // Function totals use tipo F, so the filter matches the parent function's id taken
            // from column 3.
            if (!Util.extrairStr(vetor[0]).equals(ultimaFuncao)) {
                linha.put("dotacao", getDotacao(Util.extrairStr(vetor[3]), "F", 0,0));
                linha.put("orcado", getOrcada(Util.extrairStr(vetor[3]), "F", 0,0));
                linha.put("empenhado", getEmpenhado(Util.extrairStr(vetor[3]), "F", 0,0));
                linha.put("processado", getLiquidacao(Util.extrairStr(vetor[3]), "F", 0,0));
                linha.put("pago", getPagamentoF(Util.extrairStr(vetor[3]), "F", 0,0));
                linha.put("ocaNaoEx", getNaoExclusivoF(Util.extrairStr(vetor[3]), "F", 0,0));
                // getExclusivoF takes the id as an int, so this column is read with extrairInteiro
                // instead of extrairStr.
                linha.put("ocaEx", getExclusivoF(Util.extrairInteiro(vetor[3]), "F", 0,0));
                
            }
            
            // A change in funcao also restarts the subfunction group, even if the subfunction text
            // repeats under the new function.
            if (!Util.extrairStr(vetor[1]).equals(ultimaSubfuncao) || !Util.extrairStr(vetor[0]).equals(ultimaFuncao)) {
                linha.put("SubDotacao", getDotacao(Util.extrairStr(vetor[2]), "S", 0,0));
                linha.put("SubOrcado", getOrcada(Util.extrairStr(vetor[2]), "S", 0,0));
                linha.put("SubEmpenhado", getEmpenhado(Util.extrairStr(vetor[2]), "S", 0,0));
                linha.put("SubProcessado", getLiquidacao(Util.extrairStr(vetor[2]), "S", 0,0));
                linha.put("SubPago", getPagamentoF(Util.extrairStr(vetor[2]), "S", 0,0));
                linha.put("SubOcaNaoEx", getNaoExclusivoF(Util.extrairStr(vetor[2]), "S", 0,0));
                linha.put("SubOcaEx", getExclusivoF(Util.extrairInteiro(vetor[2]), "S", 0,0));
                
            }
            
            // Program totals are recomputed when the programa text, the subfuncao or the funcao
            // changes.
            if (!Util.extrairStr(vetor[4]).equals(ultimoPrograma)
                    || !Util.extrairStr(vetor[1]).equals(ultimaSubfuncao)
                    || !Util.extrairStr(vetor[0]).equals(ultimaFuncao)) {
                // Program totals stay on the subfunction id and add the program id from column 5;
                // project 0 keeps the project filter off.
                linha.put("ProgDotacao", getDotacao(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),0));
                linha.put("ProgOrcado", getOrcada(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),0));
                linha.put("ProgEmpenhado", getEmpenhado(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),0));
                linha.put("ProgProcessado", getLiquidacao(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),0));
                linha.put("ProgPago", getPagamentoF(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),0));
                linha.put("ProgOcaNaoEx", getNaoExclusivoF(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),0));
                linha.put("ProgOcaEx", getExclusivoF(Util.extrairInteiro(vetor[2]), "S", Util.extrairInteiro(vetor[5]),0));
                
            }
            
            // Action totals are computed on every row, narrowing further by the project id from
            // column 7.
            linha.put("AcaoDotacao", getDotacao(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),Util.extrairInteiro(vetor[7])));
            linha.put("AcaoOrcado", getOrcada(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),Util.extrairInteiro(vetor[7])));
            linha.put("AcaoEmpenhado", getEmpenhado(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),Util.extrairInteiro(vetor[7])));
            linha.put("AcaoProcessado", getLiquidacao(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),Util.extrairInteiro(vetor[7])));
            linha.put("AcaoPago", getPagamentoF(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),Util.extrairInteiro(vetor[7])));
            linha.put("AcaoOcaNaoEx", getNaoExclusivoF(Util.extrairStr(vetor[2]), "S", Util.extrairInteiro(vetor[5]),Util.extrairInteiro(vetor[7])));
            linha.put("AcaoOcaEx", getExclusivoF(Util.extrairInteiro(vetor[2]), "S", Util.extrairInteiro(vetor[5]),Util.extrairInteiro(vetor[7])));
            
            // The previous group labels are saved only after all comparisons, so each row compares
            // itself with the row before it.
            ultimaFuncao = Util.extrairStr(vetor[0]);
            ultimaSubfuncao = Util.extrairStr(vetor[1]);
            ultimoPrograma = Util.extrairStr(vetor[4]);
            lista.add(linha);
        }
      
        return lista;
    }
    
    
    /**
     * Sums VL_ORCADA across the whole exercise; unlike the other amount methods it has no date
     * filter. The first argument is an id inserted as-is, and the variable is then reused for the
     * query text.
     */
    public double getOrcada(String sql, String tipo, int programa, int projeto) {
        String filtro = "";
        
         // tipo picks the join alias: F matches the parent function row, S the ficha's own
         // function row.
         filtro = "\nAND " + tipo +".ID_REGFUNCAO = " + sql;
        
         // The project filter is applied only with a nonzero program; a project passed with
         // program 0 is ignored.
         if (programa != 0){
           
            if (projeto !=0){
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa + " AND FH.ID_PROJETO = " + projeto ;
                
            }else{
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa ;
                
            }
            
        }
        
      sql = "SELECT SUM(FH.VL_ORCADA)" +
          "\nFROM CONTABIL_FICHA_DESPESA FH  " +
          "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO" +
          "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"+
          "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"+
          "\nWHERE FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
          "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + filtro;
      
       Vector vet = acesso.getMatrizPura(sql);
        
       // SUM yields one row, so only its first cell is read.
       return Util.extrairDouble(((Object[]) vet.get(0))[0]);
      
        
    }
    
    
    /**
     * Adds credits dated inside the period to the budgeted amount of the same fichas for the
     * exercise, both limited to TIPO_FICHA O, S, E and X.
     */
    public double getDotacao(String sql, String tipo, int programa, int projeto) {
        String filtro = "";
        
        filtro = "\nAND " + tipo +".ID_REGFUNCAO = " + sql;
        
        if (programa != 0){
           
            if (projeto !=0){
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa + " AND FH.ID_PROJETO = " + projeto ;
                
            }else{
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa ;
                
            }
            
        }
        
         // Credits are joined to fichas on ficha, organ and exercise, so the program, project and
         // function filters act on the ficha's columns.
         sql = "SELECT SUM(C.VALOR)" +
        "  FROM CONTABIL_CREDITO C "+
        " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" +
        "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO" +
        "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')" +
        "\nand C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
        " AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio +
        " AND C.DATA BETWEEN " + Util.parseSqlDate(dataInicio) +
        " AND " +Util.parseSqlDate(dataFim) + filtro;

       Vector vet = acesso.getMatrizPura(sql);
        
       double valorNormal = Util.extrairDouble(((Object[]) vet.get(0))[0]);
      
       // The budget part has no date range, so it counts in full whatever the period.
       String sql2 = "SELECT SUM(FH.VL_ORCADA) " +
          "  FROM CONTABIL_FICHA_DESPESA FH"+
          "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"+
          "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"+
          "\nand FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
          " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio  + filtro;
        
       Vector vetOrcada = acesso.getMatrizPura(sql2);
       
       // Example: credits of 200 in the period and a budget of 1000 give 1200.
       return valorNormal + Util.extrairDouble(((Object[]) vetOrcada.get(0))[0]);
      
        
    }
    
    
    /**
     * Sums payments dated inside the period on commitments of types EMO, EOA, SEO and SOA,
     * filtered through each commitment's ficha.
     */
    public double getPagamentoF(String sql, String tipo, int programa, int projeto){
       
        String filtro = "";
        
        filtro = "\nAND " + tipo +".ID_REGFUNCAO = " + sql;
        
        if (programa != 0){
           
            if (projeto !=0){
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa + " AND FH.ID_PROJETO = " + projeto ;
                
            }else{
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa ;
                
            }
            
        }

        // Date filtering uses the payment date, not the commitment date.
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "+
             "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"+
             "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO" +
             "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"+
             "\nWHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
             " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio  +
             " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"  +
             " AND P.DATA BETWEEN " + Util.parseSqlDate(dataInicio) +
             " AND " +Util.parseSqlDate(dataFim)
             + filtro;

        Vector vet = acesso.getMatrizPura(sql);
        
        return Util.extrairDouble(((Object[]) vet.get(0))[0]);
    }
    
    
    /**
     * Returns the share of settlements dated in the period that belongs to CRIANCA fichas whose
     * EXCLUSIVO is N or null, weighting each settlement by the ficha's VL_EXCLUSIVO as a
     * percentage.
     */
    public double getNaoExclusivoF(String sql, String tipo, int programa, int projeto) {
        String complemento = "";
        String filtro = "";
        
        filtro = "\nAND " + tipo +".ID_REGFUNCAO = " + sql;
        
        
        
         if (programa != 0){
           
            if (projeto !=0){
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa + " AND FH.ID_PROJETO = " + projeto ;
                
            }else{
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa ;
                
            }
            
        }

        
      // Each row yields VL_EXCLUSIVO times the settled value divided by 100; example: 40 and 1000
      // give 400.
      sql = "SELECT  (FH.VL_EXCLUSIVO * L.VALOR)/100 "+
         "FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "+
         "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " +
         "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO" +
          "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"+
          "\nWHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
           " AND FH.CRIANCA = 'S' AND (FH.EXCLUSIVO = 'N' OR FH.EXCLUSIVO IS NULL) "+
           " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio  +
           " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + 
           "\nAND L.DATA BETWEEN " + Util.parseSqlDate(dataInicio) +
           " and " + Util.parseSqlDate(dataFim) + filtro;
                                     
       ResultSet rs = acesso.getQuery(sql);
       double soma = 0;
      
       try {
          
           // Rows are summed here instead of in SQL; with no rows the result is 0.
           while (rs.next()) {
               
               soma += rs.getDouble(1);
               
           }
       } catch (Exception e) {
       }
       // A failure while reading is caught and ignored, so the sum gathered up to that point is
       // returned.
       return soma;
    }
    
    
    /**
     * Full settled value in the period on CRIANCA records whose EXCLUSIVO is S.
     */
    public double getExclusivoF(int idFuncao, String tipo, int programa, int projeto) {
        String complemento = "";
        String filtro = "";
        
        // The int id is quoted before it enters the filter, unlike the string ids the other
        // methods insert directly.
        filtro = "\nAND " + tipo + ".ID_REGFUNCAO = " + Util.quotarStr(Integer.valueOf(idFuncao));
        
         if (programa != 0){
           
            if (projeto !=0){
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa + " AND FH.ID_PROJETO = " + projeto ;
                
            }else{
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa ;
                
            }
            
        }
          String sql = "SELECT SUM(L.VALOR)"+
        "FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "+
        "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " +
        "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO" +
        "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"+
        "\nWHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
        " AND FH.CRIANCA = 'S' AND FH.EXCLUSIVO = 'S' "+
        " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio  +
        " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
        " AND L.DATA BETWEEN " + Util.parseSqlDate(dataInicio) +
        " and " + Util.parseSqlDate(dataFim) + filtro;

       Vector vet = acesso.getMatrizPura(sql);
       
       // When the query returns no row, 0 is returned.
       if (vet.size() > 0)
        
           return Util.extrairDouble(((Object[]) vet.get(0))[0]);
       
       else
        
           return 0;
    }
    
    
    /**
     * Sums commitments dated inside the period, counting only types EMO and EOA, while the settled
     * and paid methods also accept SEO and SOA.
     */
    public double getEmpenhado(String sql, String tipo, int programa, int projeto){
        
        String filtro = "";
           
            filtro = "\nAND " + tipo +".ID_REGFUNCAO = " + sql;

            if (programa != 0){
            
            if (projeto !=0){
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa + " AND FH.ID_PROJETO = " + projeto ;
                
            }else{
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa ;
                
            }
            
        }

         // The extra join to CONTABIL_DESPESA keeps only fichas that have a matching expense
         // record.
         sql = "SELECT SUM(E.VALOR)" + 
          "\nFROM CONTABIL_EMPENHO E" +
          "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"+
          "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"+
          "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"+
          "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"+
          "\nWHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio +
          "\nAND E.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
          "\nAND E.DATA BETWEEN " + Util.parseSqlDate(dataInicio) +
          " and " + Util.parseSqlDate(dataFim) + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')" + filtro;
                                                                    
       Vector vet = acesso.getMatrizPura(sql);
        
       return Util.extrairDouble(((Object[]) vet.get(0))[0]);
      
        
    }
    
    
    /**
     * Sums settlements dated inside the period on commitments of types EMO, EOA, SEO and SOA.
     */
    public double getLiquidacao(String sql, String tipo, int programa, int projeto) {
        
         String filtro = "";
           
            filtro = "\nAND " + tipo +".ID_REGFUNCAO = " + sql;

            if (programa != 0){
            
            if (projeto !=0){
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa + " AND FH.ID_PROJETO = " + projeto ;
                
            }else{
                
                filtro = filtro + " AND FH.ID_PROGRAMA = " + programa ;
                
            }
            
        }

      // The year filter applies to the settlement date, not to the commitment's exercise, so
      // settlements of earlier-year commitments count when dated in this year and inside the
      // period.
      sql = "SELECT SUM(L.VALOR)" +
          "\nFROM CONTABIL_LIQUIDACAO L" +
          "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" +
          "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"+
          "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"+
          "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"+
          "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"+
          "\nWHERE EXTRACT(YEAR FROM L.DATA) = "+AccountingDialogs.exercicio+
          "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
          "\nAND L.DATA BETWEEN " + Util.parseSqlDate(dataInicio) +
          " and " + Util.parseSqlDate(dataFim) +
          "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + filtro;
          
       Vector vet = acesso.getMatrizPura(sql);
        
       return Util.extrairDouble(((Object[]) vet.get(0))[0]);
       
    }

}
