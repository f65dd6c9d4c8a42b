/*
 * Builds a fixed-width text table of expense amounts grouped by CONTABIL_RECURSO and writes it
 * into a JTextArea. printReport first prints the CONTABIL_ORGAO name, then calls loadResources.
 * loadResources adds one heading line per resource and, through loadApplications, one indented
 * line per application beneath it. Each application line takes its amounts from sumCreditsTypeOS,
 * sumCreditsTypeEX, sumCommitted and sumPaid. Every query runs on the one connection taken in the
 * constructor and filters on the organ and year held statically in AccountingDialogs. The lines
 * list and the running totals are instance state filled during printReport, which closes the
 * connection when it is done.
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

public class ExpenseSourceReport {
    /**
     * Printed after the title in the first line of the report; no query uses it.
     */
    private int bimester;
    /**
     * startMonth and endMonth bound the period columns, while endMonth alone bounds every
     * cumulative sum and both credit sums. For example, with startMonth 3 and endMonth 4, period
     * sums cover months 3 to 4 and cumulative sums cover months 1 to 4.
     */
    private int startMonth;
    private int endMonth;
    private String title;

    private Acesso access;
    /**
     * Taken from the Acesso model in the constructor and shared by every query in this class.
     * printReport closes it at the end.
     */
    private Connection connection;

    /**
     * ExpenseLine objects in print order. Each resource heading is followed directly by its
     * application lines, because loadApplications appends to this list while loadResources is
     * still iterating.
     */
    private List lines = new ArrayList();

    /**
     * Grand totals for the last row. printReport adds each line's amounts to them, parsing the
     * amounts back from their formatted text.
     */
    private double totalAuthorized = 0.00;
    private double totalCommittedPeriod = 0.00;
    private double totalCommittedCumulative = 0.00;
    private double totalPaidPeriod = 0.00;
    private double totalPaidCumulative = 0.00;

    /**
     * Only the connection is taken here; no query runs until printReport. Because printReport
     * closes this connection, a second call on the same instance would fail on its first
     * createStatement.
     */
    public ExpenseSourceReport(Acesso model, int bimester, int startMonth, int endMonth, String title){
        this.bimester = bimester;
        this.startMonth = startMonth;
        this.endMonth = endMonth;
        this.title  = title;
        this.connection = model.novaTransacao();
    }

    /**
     * Clears the text area, writes the organ name line and loads all lines. It then prints the
     * header, one row per line, the totals and the footer, and closes the connection. Query
     * failures surface as RuntimeException, while a failure on close is only printed.
     */
    public void printReport(JTextArea textArea){
        textArea.setText("");
         
        try {            
            String queryOrg = "select NOME from CONTABIL_ORGAO " +
                              "where ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Statement statementOrg = this.connection.createStatement();
            ResultSet rsOrg = statementOrg.executeQuery(queryOrg);
            // The result of next() is not checked. If no organ row matches, getString throws, and
            // the catch below rethrows the exception unchecked.
            rsOrg.next();
            textArea.append(rsOrg.getString("NOME")+" - "+this.title+" - "+this.bimester+"\n");
        }catch(Exception e){
            throw new RuntimeException(e);            
        }
        
        // Loading starts only after the first line has been appended, so a failure while loading
        // leaves just that line in the text area.
        this.loadResources();
        // The header sets the column widths: 50 characters for the label and 15 for each amount.
        // The padding of every row and of the totals line must use the same widths.
        textArea.append(".----------------------------------------------------------------------------------------------------------------------------------.\n");
        textArea.append("|                                             DEMONSTRAÇÃO DA DESPESA POR FONTES DE RECURSOS                                       |\n");
        textArea.append("|--------------------------------------------------.---------------.-------------------------------.-------------------------------|\n");
        textArea.append("|                                                  |               |           EMPENHADA           |            LIQUIDADA          |\n");
        textArea.append("| ESPECIFICAÇÕES                                   |  AUTORIZADA   |---------------.---------------|---------------.---------------|\n");
        textArea.append("|                                                  |               |   BIMESTRE    |   ACUMULADA   |   BIMESTRE    |   ACUMULADA   |\n");
        textArea.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        
        String linha;
        for(int i=0; i<this.lines.size(); i++){
            ExpenseLine line = (ExpenseLine)this.lines.get(i);            
            linha = "|" +
                    Util.Texto.alinharEsquerda(line.getLabel(), 50)          + "|" +                    
                    Util.Texto.alinharDireita(line.getAuthorized(), 15)      + "|" +                                        
                    Util.Texto.alinharDireita(line.getCommittedPeriod(), 15) + "|" +                                                                
                    Util.Texto.alinharDireita(line.getCommittedCumulative(), 15)+ "|" +
                    Util.Texto.alinharDireita(line.getPaidPeriod(), 15)     + "|" +
                    Util.Texto.alinharDireita(line.getPaidCumulative(), 15) + "|";
                                           
            textArea.append(linha+"\n");  
            
            // ExpenseLine keeps its amounts only as formatted text, so each one is parsed back to
            // a double here to build the totals.
            this.totalAuthorized = this.totalAuthorized + Util.parseBrStrToDouble(line.getAuthorized());
            this.totalCommittedPeriod = this.totalCommittedPeriod + Util.parseBrStrToDouble(line.getCommittedPeriod());
            this.totalCommittedCumulative = this.totalCommittedCumulative + Util.parseBrStrToDouble(line.getCommittedCumulative());
            this.totalPaidPeriod = this.totalPaidPeriod + Util.parseBrStrToDouble(line.getPaidPeriod());
            this.totalPaidCumulative = this.totalPaidCumulative + Util.parseBrStrToDouble(line.getPaidCumulative());
            
        }
        textArea.append("|                                                  |               |               |               |               |               |\n");
        textArea.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        // Totals are formatted with the same helper as the application amounts and padded to the
        // same widths.
        textArea.append("|TOTAIS GERAIS .....                               |" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalAuthorized), 15) + "|" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalCommittedPeriod), 15) + "|" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalCommittedCumulative), 15) + "|" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalPaidPeriod), 15) + "|" + 
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalPaidCumulative), 15) + "|\n");
        textArea.append("--- Exemplar Solucoes Contabeis Municipal ------------------------------------------------------------------------------------------\n");   
        textArea.append("\n");
        try {
            // Releases the connection the constructor opened. An exception from close is printed
            // and not rethrown, so the report text already written stays in place.
            this.connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    } //printReport

    /**
     * Groups the budgeted expense fichas of the current organ and year by ID_RECURSO, ordered by
     * that id ("order by 1"). For each group it appends a heading line and then the lines built by
     * loadApplications. The TOTAL column is selected but not read here, and heading lines get
     * empty amounts.
     */
    private void loadResources(){
        try{
            // A separate Statement is needed here because loadApplications opens its own while
            // this ResultSet is still being read. Running another query on this same Statement
            // would close the open result.
            Statement resourceStatement = this.connection.createStatement();
                         
            String resourceSql = "select R.ID_RECURSO, R.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                                 "from CONTABIL_FICHA_DESPESA FH\n"+
                                 "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FH.ID_RECURSO\n"+
                                 "where FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" and FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n"+
                                 "group by R.ID_RECURSO, R.NOME"+"\norder by 1";
            ResultSet resourceResultSet = resourceStatement.executeQuery(resourceSql);
            ExpenseLine line = null;
            while(resourceResultSet.next()){
                line = new ExpenseLine();
                // The label joins id and name with one space. Application lines add two leading
                // spaces to show that they are nested.
                line.setLabel(resourceResultSet.getString("ID_RECURSO")+" "+resourceResultSet.getString("NOME"));
                line.setAuthorized("");
                line.setCommittedPeriod("");
                line.setCommittedCumulative("");
                line.setPaidPeriod("");
                line.setPaidCumulative("");
                this.lines.add(line);
                // Called for each row before next(), so every resource's applications are listed
                // directly beneath it.
                this.loadApplications(resourceResultSet.getString("ID_RECURSO"));
            }
            resourceStatement.close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    } //loadResources

    /**
     * Adds one indented line for each application under resource idResource. The rows come from
     * fichas with that ID_RECURSO, grouped by ID_APLICACAO and ordered by id, and each
     * application's name comes from the same CONTABIL_RECURSO table.
     */
    private void loadApplications(String idResource){
        try{
            Statement applicationStatement = this.connection.createStatement();

            String applicationSql = "select A.ID_RECURSO, A.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                                    "from CONTABIL_FICHA_DESPESA FH\n"+
                                    "inner join CONTABIL_RECURSO A on A.ID_RECURSO = FH.ID_APLICACAO\n"+
                                    "where FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" and FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n"+
                                    "and FH.ID_RECURSO = "+Util.quotarStr(idResource)+"\n"+                                    
                                    "group by A.ID_RECURSO, A.NOME"+"\norder by 1";
            ResultSet applicationResultSet = applicationStatement.executeQuery(applicationSql);

            ExpenseLine line = null;
            while(applicationResultSet.next()){
                line = new ExpenseLine();  
                
                // The base amount is the TOTAL of VL_ORCADA for this application within the
                // resource. Each row then runs six more queries on the shared connection.
                double totalAutorizadoBase = applicationResultSet.getDouble("TOTAL");
                double autorizadoSuplementado = this.sumCreditsTypeOS(applicationResultSet.getString("ID_RECURSO"));
                
                double autorizadoEspecial = this.sumCreditsTypeEX(applicationResultSet.getString("ID_RECURSO"));
                
                // The flag picks the window: false means the months between startMonth and
                // endMonth, and true means every month up to endMonth.
                double empenhadoBim = this.sumCommitted(applicationResultSet.getString("ID_RECURSO"), false);
                double empenhadoAcum = this.sumCommitted(applicationResultSet.getString("ID_RECURSO"), true);
                
                double liquidadoBim = this.sumPaid(applicationResultSet.getString("ID_RECURSO"), false);
                double liquidadoAcum = this.sumPaid(applicationResultSet.getString("ID_RECURSO"), true);                                                                       
                
                line.setLabel("  "+applicationResultSet.getString("ID_RECURSO")+" "+applicationResultSet.getString("NOME"));
                // The authorized amount is the ficha budget plus both credit sums. For example, a
                // base of 1000.00 with 200.00 from sumCreditsTypeOS and 50.00 from
                // sumCreditsTypeEX gives 1250.00.
                line.setAuthorized(Util.parseSqlToBrFloat(totalAutorizadoBase + autorizadoSuplementado + autorizadoEspecial));
                
                line.setCommittedPeriod(Util.parseSqlToBrFloat(empenhadoBim));
                line.setCommittedCumulative(Util.parseSqlToBrFloat(empenhadoAcum));
                
                line.setPaidPeriod(Util.parseSqlToBrFloat(liquidadoBim));
                line.setPaidCumulative(Util.parseSqlToBrFloat(liquidadoAcum));
                
                this.lines.add(line);                
            }
            applicationStatement.close(); 
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    } //loadApplications

    /**
     * Sums CONTABIL_EMPENHO.VALOR for entries whose ficha belongs to application idApplication in
     * the current organ and year. The ficha is matched on ficha id, organ and year. The month
     * filter is appended to the base text and the result is run as sql2.
     */
    private double sumCommitted(String idApplication, boolean cumulative){
        String sql = "select SUM(EM.VALOR) AS TOTAL\n"+
                     "from CONTABIL_EMPENHO EM\n"+
                     "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+
                     "where FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" and FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n"+
                     "and FH.ID_APLICACAO = "+Util.quotarStr(idApplication);

        String sql2 = "";
        // Only the month of EM.DATA is compared; the year comes from FH.ID_EXERCICIO. With
        // endMonth 4, the cumulative branch adds "<= 4". With startMonth 3, the other branch adds
        // "BETWEEN 3 and 4", which includes both ends.
        if(cumulative){
            sql2 = sql+"\nand extract(month from EM.DATA) <= "+this.endMonth;
        }else{
            sql2 = sql+"\nand extract(month from EM.DATA) BETWEEN "+this.startMonth+" and "+this.endMonth;
        }
         
        // With no matching rows, SUM is NULL and getDouble returns 0. A failed query is thrown.
        double amount = 0.00;
        try {
            Statement statement = this.connection.createStatement();
            ResultSet rs = statement.executeQuery(sql2);
            rs.next();
            amount = rs.getDouble("TOTAL");
        }catch(SQLException e){
            throw new RuntimeException(e);
        }
        return amount;
    }

    /**
     * Sums CONTABIL_LIQUIDACAO.VALOR through each row's CONTABIL_EMPENHO entry and its ficha, for
     * application idApplication. The month window is taken from L.DATA, so each row counts in its
     * own month rather than the month of its empenho. Empty and failing results behave as in
     * sumCommitted.
     */
    private double sumPaid(String idApplication, boolean cumulative){
        String sql = "select SUM(L.VALOR) AS TOTAL\n"+
                     "from CONTABIL_LIQUIDACAO L\n"+
                     "inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"+
                     "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+
                     "where FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" and FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n"+
                     "and FH.ID_APLICACAO = "+Util.quotarStr(idApplication);

        String sql2 = "";
        if(cumulative){
            // Same window rule as sumCommitted: "<= endMonth" when cumulative, otherwise an
            // inclusive BETWEEN from startMonth to endMonth.
            sql2 = sql+"\nand extract(month from L.DATA) <= "+this.endMonth;
        }else{
            sql2 = sql+"\nand extract(month from L.DATA) BETWEEN "+this.startMonth+" and "+this.endMonth;
        }
        double amount = 0.00;
        try {
            Statement statement = this.connection.createStatement();
            ResultSet rs = statement.executeQuery(sql2);
            rs.next();
            amount = rs.getDouble("TOTAL");
        }catch(SQLException e){
            throw new RuntimeException(e);
        }
        return amount;
    }
    
    /**
     * Sums credits whose ficha has TIPO_FICHA 'O' or 'S', always cumulative to endMonth; there is
     * no period-only variant. Empty results return 0 and errors are thrown, as in sumCommitted.
     */
    public double sumCreditsTypeOS(String idApplication){
        // Organ and year are filtered on the credit rows, and the three-column join makes the
        // ficha's organ and year match them.
        String sql = "select SUM(C.VALOR) AS TOTAL\n" +
                     " from CONTABIL_CREDITO C\n"+
                     "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"+
                     "where FH.TIPO_FICHA IN ('O', 'S')\n"+
                     "and C.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n"+
                     "and C.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n"+
                     "and FH.ID_APLICACAO = "+Util.quotarStr(idApplication)+"\n"+
                     "and extract(month from C.DATA) <= "+this.endMonth;

        double amount = 0.00;
        try {
            Statement statement = connection.createStatement();
            ResultSet rs = statement.executeQuery(sql);
            rs.next();
            amount = rs.getDouble("TOTAL");
        }catch(SQLException e){
            throw new RuntimeException(e);
        }
        return amount;
    }

    /**
     * Runs the same query as sumCreditsTypeOS with TIPO_FICHA in ('E', 'X') instead. It is also
     * cumulative to endMonth, returns 0 when no credits match and rethrows SQL errors unchecked.
     */
    public double sumCreditsTypeEX(String idApplication){
        String sql = "select SUM(C.VALOR) AS TOTAL\n"+
                     "from CONTABIL_CREDITO C\n"+
                     "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"+
                     "where FH.TIPO_FICHA IN ('E', 'X')\n"+
                     "and C.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n"+
                     "and C.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n"+
                     "and FH.ID_APLICACAO = "+Util.quotarStr(idApplication)+"\n"+
                     "and extract(month from C.DATA) <= "+this.endMonth;
        double amount = 0.00;
        try {
            Statement statement = connection.createStatement();
            ResultSet rs = statement.executeQuery(sql);
            rs.next();
            amount = rs.getDouble("TOTAL");
        }catch(SQLException e){
            throw new RuntimeException(e);
        }
        return amount;
    }
    
    /**
     * Holds one printed row as already formatted strings. Heading rows set every amount to an
     * empty string, and only application rows carry numbers.
     */
    public class ExpenseLine{

        private String label;
        private String authorized;

        private String committedPeriod;
        private String committedCumulative;

        private String paidPeriod;
        private String paidCumulative;

        public String getLabel() { return this.label; }
        public void setLabel(String label) { this.label = label; }

        public String getAuthorized() { return this.authorized; }
        public void setAuthorized(String authorized) { this.authorized = authorized; }

        public String getCommittedPeriod() { return this.committedPeriod; }
        public void setCommittedPeriod(String committedPeriod) { this.committedPeriod = committedPeriod; }

        public String getCommittedCumulative() { return this.committedCumulative; }
        public void setCommittedCumulative(String committedCumulative) { this.committedCumulative = committedCumulative; }

        public String getPaidPeriod() { return this.paidPeriod; }
        public void setPaidPeriod(String paidPeriod) { this.paidPeriod = paidPeriod; }

        public String getPaidCumulative() { return this.paidCumulative; }
        public void setPaidCumulative(String paidCumulative) { this.paidCumulative = paidCumulative; } 
    }
}
