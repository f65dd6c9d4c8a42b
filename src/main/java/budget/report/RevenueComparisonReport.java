/*
 * Prints a text table into a JTextArea that compares budgeted with collected revenue, grouped
 * along the parent chain in CONTABIL_RECEITA. printReport writes the organ name and then calls
 * loadTopLevel. loadTopLevel reads each top-level group's budget and collected sum, records the
 * difference in one of two columns, adds all four amounts to the grand totals and calls
 * loadSubItems to add indented child rows. Only top-level rows feed the totals. Every query shares
 * the connection opened in the constructor and filters on the organ and year in AccountingDialogs,
 * and printReport closes that connection at the end.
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

public class RevenueComparisonReport {
    /**
     * Appears only at the end of the title line. No query in this class filters by date, so the
     * amounts are not limited to any month.
     */
    private int bimester;
    private Acesso access;
    /**
     * Taken from the Acesso model in the constructor and shared by every query; printReport closes
     * it.
     */
    private Connection connection;

    /**
     * RevenueLine rows in print order, with each top-level row followed by its sub-items.
     */
    private List lines = new ArrayList();

    /**
     * Grand totals, which only loadTopLevel adds to.
     */
    private double totalBudgeted = 0.00;
    private double totalRealized = 0.00;
    /**
     * totalLess sums the amounts by which collection exceeded budget. totalMore sums the amounts
     * by which budget met or exceeded collection.
     */
    private double totalLess = 0.00;
    private double totalMore = 0.00;

    /**
     * Only the connection is kept from the model. Queries wait until printReport, which closes the
     * connection, so each instance prints once.
     */
    public RevenueComparisonReport(Acesso model, int bimester){
        this.bimester = bimester;
        this.connection = model.novaTransacao();
    }

    /**
     * Clears the area, prints the organ name and then loads all rows before writing the title
     * line, header, rows, totals and footer. The row loop only formats; every sum was computed
     * during loading.
     */
    public void printReport(JTextArea textArea){
        textArea.setText("");
         
        try {
            String queryOrg = "select NOME from CONTABIL_ORGAO " +
                              "where ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);            
            Statement statementOrg = connection.createStatement();
            ResultSet rsOrg = statementOrg.executeQuery(queryOrg);
            // The result of next() is not checked. With no matching organ, getString throws, and
            // the exception is rethrown as a RuntimeException.
            rsOrg.next();
            textArea.append(rsOrg.getString("NOME")+"\n");
        }catch(Exception e){
            throw new RuntimeException(e);            
        }
        this.loadTopLevel();
        textArea.append("ANEXO 10 - COMPARATIVO DA RECEITA PREVISTA COM A REALIZADA "+this.bimester+"\n");
        // The row and totals padding uses widths 49 and 19, which must match the dash counts of
        // these header lines.
        textArea.append(".-------------------------------------------------.-------------------.-------------------.---------------------------------------.\n");
        textArea.append("|                                                 |                   |                   |      D  I  F  E  R  E  N  Ç  A  S     |\n");
        textArea.append("|                T  Í  T  U  L  O  S              |      ORÇADA       |    ARRECADADA     |-------------------.-------------------|\n");
        textArea.append("|                                                 |                   |                   |     PARA MAIS     |   PARA MENOS      |\n");
        textArea.append("|-------------------------------------------------|-------------------|-------------------|-------------------|-------------------|\n");
        
        
        String linha;
        for(int i=0; i<this.lines.size(); i++){
            RevenueLine line = (RevenueLine)this.lines.get(i);
            // The fourth column, headed PARA MAIS, prints less, which holds collection above
            // budget. The fifth, PARA MENOS, prints more, which holds budget not collected.
            linha = "|" + 
                    Util.Texto.alinharEsquerda(line.getLabel(),       49) + "|" +
                    
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(line.getBudgeted()),  19) + "|" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(line.getRealized()),  19) + "|" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(line.getLess()),  19) + "|" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(line.getMore()),  19) + "|" ;
 
            textArea.append(linha+"\n");
        }
        textArea.append("|                                                 |                   |                   |                   |                   |\n");
        textArea.append("|-------------------------------------------------|-------------------|-------------------|-------------------|-------------------|\n");
        textArea.append("| TOTAIS GERAIS .....                             |" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalBudgeted),  19) + "|" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalRealized),  19) + "|" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalLess),  19) + "|" +
                    Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalMore),  19) + "|\n");
        textArea.append("--- Exemplar Solucoes Contabeis Municipal. ----------------------------------------------------------------------------------------\n");
        textArea.append("\n");
        try {
            // Close failures are only printed, and by this point all text has already been
            // written.
            this.connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each CONTABIL_FICHA_RECEITA row is joined up its ID_PARENTE chain D, S, A, R, F, U, C and
     * grouped by U. Because C must exist, a ficha counts only if its U level has a parent. The
     * budget is SUM(VL_ORCADA) per U, and with no ORDER BY the row order is left to the database.
     */
    private void loadTopLevel(){
        RevenueLine line;
        try {
            Statement statementTopLevel = connection.createStatement();
            String sqlTopLevel =     "select U.ID_REGRECEITA, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                                     "from CONTABIL_FICHA_RECEITA FH\n"+
                                     "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                                     "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+ 
                                     "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                                     "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +                                     
                                     "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
                                     "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n" +
                                     "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n" +                                   
                                     "where FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" and FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n"+
                                     "group by U.ID_REGRECEITA, U.NOME";
            ResultSet rsTopLevel = statementTopLevel.executeQuery(sqlTopLevel);
            Statement statementRealized = null;

            while(rsTopLevel.next()){
                 // The collected sum follows the same chain up to U but does not join C, and it
                 // matches U by its id written unquoted into the SQL. When no entries match, SUM
                 // is NULL and getDouble returns 0.
                 String sqlRealized = "select SUM(L.VALOR) AS TOTAL\n" +
                                               "from CONTABIL_LANCTO_RECEITA L\n" +
                                               "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                                               "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                                               "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n" +
                                               "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n" +
                                               "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
                                               "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
                                               "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n" +
                                               "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                                               "and U.ID_REGRECEITA = " + rsTopLevel.getString("ID_REGRECEITA");
                // A new Statement for each row keeps rsTopLevel open, and the nested loadSubItems
                // call also uses statements of its own.
                statementRealized = this.connection.createStatement();
                ResultSet rsRealized = statementRealized.executeQuery(sqlRealized);
                rsRealized.next();
                double totalReal = rsRealized.getDouble("TOTAL");

                line = new RevenueLine();
                line.setLabel(rsTopLevel.getString("NOME"));
                line.setBudgeted(rsTopLevel.getDouble("TOTAL"));
                line.setRealized(totalReal);

                totalBudgeted = totalBudgeted + rsTopLevel.getDouble("TOTAL");
                totalRealized = totalRealized + totalReal;

                // diff is budget minus collected. For example, budget 100.00 and collected 130.00
                // give diff -30.00, so less is 30.00 and more is 0. Budget 200.00 and collected
                // 150.00 give more 50.00. Equal amounts take the else branch and leave both at 0,
                // so the stored values are never negative.
                double diff = rsTopLevel.getDouble("TOTAL") - totalReal;
                double diffLess = 0.00;
                double diffMore = 0.00;
                
                if(rsTopLevel.getDouble("TOTAL") < totalReal){
                    if(diff < 0.00){
                        diffLess = diff * (-1.00);
                    }else{
                        diffLess = diff;
                    }
                    // Only top-level differences feed totalLess and totalMore, so sub-item rows
                    // are not counted twice.
                    totalLess = totalLess + diffLess;
                }else{
                    if(diff < 0.00){
                        diffMore = diff * (-1.00);
                    }else{
                        diffMore = diff;
                    }
                    totalMore = totalMore + diffMore;
                }
                line.setLess(diffLess);
                line.setMore(diffMore);
                
                this.lines.add(line);
                // Sub-items are loaded right after their parent is added, which keeps them beneath
                // it in lines.
                this.loadSubItems(rsTopLevel.getString("ID_REGRECEITA"));
            }
            statementTopLevel.close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists the children F of the top-level id topLevel. Budget fichas are joined up the chain D,
     * S, A, R, F and grouped by F where F.ID_PARENTE equals topLevel. Rows get a two-space indent
     * and the same less/more split, but they leave the grand totals unchanged.
     */
    private void loadSubItems(String topLevel){
        RevenueLine line;
        try {
            Statement statementSubItems = connection.createStatement();
            String sqlSubItems =     "select F.ID_REGRECEITA, F.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"+
                                     "from CONTABIL_FICHA_RECEITA FH\n"+
                                     "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                                     "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
                                     "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
                                     "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
                                     "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
                                     "where FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" and FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n"+
                                     "and F.ID_PARENTE = "+topLevel+"\n"+
                                     "group by F.ID_REGRECEITA, F.NOME";
            ResultSet rsSubItems = statementSubItems.executeQuery(sqlSubItems);
            Statement statementRealized = null;

            while(rsSubItems.next()){
                 // Computes the collected amount for one F along the same chain, with the F id
                 // inserted unquoted and no date filter.
                 String sqlRealized = "select SUM(L.VALOR) AS TOTAL\n" +
                                               "from CONTABIL_LANCTO_RECEITA L\n" +
                                               "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                                               "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                                               "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n" +
                                               "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n" +
                                               "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
                                               "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
                                               "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                                               "and F.ID_REGRECEITA = " + rsSubItems.getString("ID_REGRECEITA");
                System.out.println(sqlRealized);
                // A fresh Statement keeps rsSubItems readable while this query runs.
                statementRealized = this.connection.createStatement();
                ResultSet rsRealized = statementRealized.executeQuery(sqlRealized);
                rsRealized.next();
                double totalReal = rsRealized.getDouble("TOTAL");

                line = new RevenueLine();
                line.setLabel("  "+rsSubItems.getString("NOME"));
                line.setBudgeted(rsSubItems.getDouble("TOTAL"));
                line.setRealized(totalReal);

                double diff = rsSubItems.getDouble("TOTAL") - totalReal;
                double diffLess = 0.00;
                double diffMore = 0.00;

                // Same split as the top level: collection above budget goes to less, and any other
                // difference goes to more.
                if(rsSubItems.getDouble("TOTAL") < totalReal){
                    if(diff < 0.00){
                        diffLess = diff * (-1.00);
                    }else{
                        diffLess = diff;
                    }
                }else{
                    if(diff < 0.00){
                        diffMore = diff * (-1.00);
                    }else{
                        diffMore = diff;
                    }
                }
                line.setLess(diffLess);
                line.setMore(diffMore);
                this.lines.add(line);
            }
            statementSubItems.close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }
        
    /**
     * Holds one row as raw doubles that printReport formats when printing. The expense report's
     * lines, by contrast, store text.
     */
    public class RevenueLine{
        
        private String label;        
        private double budgeted;        
        private double realized;
        private double less;
        private double more;

        public String getLabel() { return this.label; }
        public void setLabel(String label) { this.label = label; }

        public double getBudgeted() { return this.budgeted; }
        public void setBudgeted(double budgeted) { this.budgeted = budgeted; }

        public double getRealized() { return this.realized; }
        public void setRealized(double realized) { this.realized = realized; }

        public double getLess() { return this.less; }
        public void setLess(double less) { this.less = less; }

        public double getMore() { return this.more; }
        public void setMore(double more) { this.more = more; }
    }
}
