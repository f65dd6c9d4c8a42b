/*
 * Builds a plain-text table of budgeted expense grouped by funding resource and writes it into a
 * Swing text area. render prints a title line with the organ name. It then calls loadResources,
 * which appends a header row for each resource to the shared rows list. For each resource it calls
 * loadApplications, which appends that resource's application rows with their budgeted sums.
 * render prints every row, adds each row's value into total and closes the one connection opened
 * in the constructor, which every query uses.
 */
package budget.report;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

public class ResourceExpenseReport {
    private int year;
    private Acesso access;   
    private Connection connection;
    /**
     * Rows in print order: each resource header row is followed directly by its application rows;
     * loadResources and loadApplications fill it and render reads it.
     */
    private List rows = new ArrayList();
    /**
     * Running sum of the printed row values; it starts at zero once per instance and render only
     * adds to it.
     */
    private double total = 0;
    
    public ResourceExpenseReport(Acesso access,
                                 int ano) {
        this.year = ano;
        // Each report instance takes its own connection from access, and every query of the
        // instance runs on it.
        this.connection = access.novaTransacao(); 
    }
    
    public void render(JTextArea viewer) {
        viewer.setText("");
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = connection.createStatement().executeQuery(sql);
            // The cursor is advanced without a check, so if the configured organ has no row,
            // reading NOME throws and is rethrown as a RuntimeException.
            rs.next();
            viewer.append(rs.getString("NOME") + " - OR\u00C7AMENTO ANUAL: " + year + "\n");
                                    
        }catch (Exception erro) {
            throw new RuntimeException(erro);
        }
                
        // Rows are loaded before the table header is written, so a query failure leaves only the
        // title line in the viewer.
        loadResources();
            
        viewer.append(".----------------------------------------------------------------------------------.\n");
        viewer.append("|                  DEMONSTRA\u00C7\u00C3O DA DESPESA POR FONTES DE RECURSOS                  |\n");
        viewer.append("|------------------------------------------------------------------.---------------|\n");
        viewer.append("| ESPECIFICA\u00C7\u00D5ES                                                   |    OR\u00C7ADA     |\n");
        viewer.append("|------------------------------------------------------------------|---------------|\n");
        
        for (int i = 0; i < rows.size(); i++) {
            ResourceRow linha = (ResourceRow)rows.get(i);
            // The widths 66 and 15 must match the dash runs in the header lines for the pipes to
            // line up.
            viewer.append("|" + Util.Texto.alinharEsquerda(linha.getLabel(), 66) + 
                              "|" + Util.Texto.alinharDireita(linha.getValue(), 15) + "|\n");
            // Resource header rows hold an empty value string and application rows hold their
            // formatted sum; each value is parsed back to a number here and added to the total.
            total = total + Util.parseBrStrToDouble(linha.getValue());
        }
                   
        viewer.append("|                                                                  |               |\n");
        viewer.append("|------------------------------------------------------------------|---------------|\n");
        viewer.append("|TOTAIS GERAIS .....                                               |" + 
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(total), 15) + "|\n");
        viewer.append("--- Exemplo Sistemas ---------------------------------------------------------------\n");
        viewer.append("\n");                           
        try {
            // Closing here ends the instance's connection, so render works once per instance; a
            // second call would query a closed connection.
            connection.close();
        }catch (SQLException erro) {
            erro.printStackTrace();
        }
    }
    
    // One header row per resource, followed by its applications
    private void loadResources() {
        try {
            String sql;
            Statement st = connection.createStatement();
            
            // Resources come only from expense sheets of AccountingDialogs.exercicio, so a
            // resource with no sheet that year gets no row; rows are ordered by resource id.
            sql = "select R.ID_RECURSO, R.NOME, SUM(FH.VL_ORCADA) AS TOTAL" + "\n" +
                  "from CONTABIL_FICHA_DESPESA FH" + "\n" +
                  "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FH.ID_RECURSO" + "\n" +
                  "where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                  "group by R.ID_RECURSO, R.NOME" + "\n" +
                  "order by 1";
            
            ResultSet rs = st.executeQuery(sql);
            ResourceRow linha = null;
            
            while(rs.next()) {
                linha = new ResourceRow();
                linha.setLabel(rs.getString("ID_RECURSO") + " " + rs.getString("NOME"));
                // The header row's amount stays blank; its amounts appear on the application rows
                // below it.
                linha.setValue("");                
                rows.add(linha);
                
                // Runs while this result set is still open, on a separate statement of the same
                // connection, so the application rows land right after their header.
                loadApplications(rs.getString("ID_RECURSO"));
            }
            st.close();                
        }catch (Exception erro) {
            throw new RuntimeException(erro);
        }        
    }
    
    /**
     * Appends one row for each application used under the given resource, summing the budgeted
     * amounts of that year's expense sheets grouped by FH.ID_APLICACAO; the application names come
     * from the same CONTABIL_RECURSO table.
     */
    private void loadApplications(String idRecurso) {
        try {
            String sql;
            Statement st = connection.createStatement();
            
            sql = "select A.ID_RECURSO, A.NOME, SUM(FH.VL_ORCADA) AS TOTAL" + "\n" +
                  "from CONTABIL_FICHA_DESPESA FH" + "\n" +
                  "inner join CONTABIL_RECURSO A on A.ID_RECURSO = FH.ID_APLICACAO" + "\n" +
                  "where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_RECURSO = " + Util.quotarStr(idRecurso) + "\n" +
                  "group by A.ID_RECURSO, A.NOME" + "\n" +
                  "order by 1";
                                    
            ResultSet rs = st.executeQuery(sql);
            ResourceRow linha = null;
            
            while(rs.next()) {
                linha = new ResourceRow();
                // The three leading spaces indent application rows beneath their resource header.
                linha.setLabel("   " + rs.getString("ID_RECURSO") + " " + rs.getString("NOME"));
                linha.setValue(Util.parseSqlToBrFloat(rs.getString("TOTAL")));
                rows.add(linha);
            }
            st.close();                
        }catch (Exception erro) {
            throw new RuntimeException(erro);
        }        
    }
            
    /**
     * Holds one printed line as text: the label, plus either the formatted amount or an empty
     * string for resource header rows.
     */
    public class ResourceRow {
        private String label;
        private String value;
        
        public String getLabel() {
            return label;
        }
        public void setLabel(String label) {
            this.label = label;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }    
}
