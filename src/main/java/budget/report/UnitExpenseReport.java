/*
 * Builds a plain-text table of the configured organ's expense and writes it into a Swing text
 * area, with authorized, committed and liquidated amounts for each unit and subunit. render prints
 * the title, then loadUnitOrgans walks the hierarchy into the shared rows list. Each organ row is
 * followed by its units from loadUnits, and each unit row by its subunits from loadSubunits. Only
 * subunit rows carry amounts, which loadSubunits gathers through sumCommitted, sumLiquidated and
 * the two credit sums. render prints every row, adds its five values into the running totals and
 * closes the single connection opened in the constructor.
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

public class UnitExpenseReport {
    private int year;
    /**
     * First month of the period; the period sums use months from here through endMonth.
     */
    private int startMonth;
    /**
     * Last month of the period; the cumulative sums and both credit sums take every month up to
     * and including it.
     */
    private int endMonth;
    private String period;
    private Acesso access;   
    private Connection connection;
    /**
     * Rows in print order: the organ row, then each unit row followed by its subunit rows.
     */
    private List rows = new ArrayList();
    /**
     * Column totals for the final line; they start at zero once per instance and render only adds
     * to them.
     */
    private double despEmpenhadaBimestre = 0, despLiquidadaBimestre = 0, despAutorizada = 0, 
                   despEmpenhadaAcumulado = 0, despLiquidadaAcumulada = 0;
    
    public UnitExpenseReport(Acesso access,
                             int ano,
                             int mesinicial,
                             int mesfinal,
                             String descricaoPeriodo) {
        this.year = ano;
        this.startMonth = mesinicial;
        this.endMonth = mesfinal;
        this.period = descricaoPeriodo;
        // Every query of the instance runs on this one connection.
        this.connection = access.novaTransacao(); 
    }
    
    public void render(JTextArea viewer) {
        viewer.setText("");
        String sql;
        try {            
            sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = connection.createStatement().executeQuery(sql);
            // The cursor is advanced without a check, so a missing organ row makes the read below
            // throw, and the error is rethrown unchecked.
            rs.next();
            viewer.append(rs.getString("NOME") + " - " + period + " - " + year + "\n");
                                    
        }catch (Exception erro) {
            throw new RuntimeException(erro);
        }
        
        // Rows are loaded before the table header is written, so the header block follows the
        // title only if loading succeeds.
        loadUnitOrgans();
            
        viewer.append(".----------------------------------------------------------------------------------------------------------------------------------.\n");
        viewer.append("|                                     DEMONSTRA\u00C7\u00C3O DA DESPESA SEGUNDO AS UNIDADES DE DESPESAS                                      |\n");
        viewer.append("|--------------------------------------------------.---------------.-------------------------------.-------------------------------|\n");
        viewer.append("|                                                  |               |           EMPENHADA           |            LIQUIDADA          |\n");
        viewer.append("| ESPECIFICA\u00C7\u00D5ES                                   |  AUTORIZADA   |---------------.---------------|---------------.---------------|\n");
        viewer.append("|                                                  |               |   BIMESTRE    |   ACUMULADA   |   BIMESTRE    |   ACUMULADA   |\n");
        viewer.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
                
        for (int i = 0; i < rows.size(); i++) {
            UnitRow linha = (UnitRow)rows.get(i);
            // The widths 50 and 15 must match the dash runs in the header lines for the pipes to
            // line up.
            viewer.append("|" + Util.Texto.alinharEsquerda(linha.getName(), 50) + 
                              "|" + Util.Texto.alinharDireita(linha.getAuthorized(), 15) + 
                              "|" + Util.Texto.alinharDireita(linha.getEmpenhadaBimestre(), 15) +
                              "|" + Util.Texto.alinharDireita(linha.getEmpenhadaAcumulada(), 15) +
                              "|" + Util.Texto.alinharDireita(linha.getLiquidadaBimestre(), 15) +
                              "|" + Util.Texto.alinharDireita(linha.getLiquidadaAcumulada(), 15) + "|\n");        
            // Organ and unit rows hold empty strings here, while subunit rows hold formatted sums;
            // each value is parsed back to a number and added to its column total.
            despAutorizada += Util.parseBrStrToDouble(linha.getAuthorized());
            despEmpenhadaBimestre += Util.parseBrStrToDouble(linha.getEmpenhadaBimestre());
            despEmpenhadaAcumulado += Util.parseBrStrToDouble(linha.getEmpenhadaAcumulada());
            despLiquidadaBimestre += Util.parseBrStrToDouble(linha.getLiquidadaBimestre());
            despLiquidadaAcumulada += Util.parseBrStrToDouble(linha.getLiquidadaAcumulada());
        }
                   
        viewer.append("|                                                  |               |               |               |               |               |\n");
        viewer.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        viewer.append("|TOTAIS GERAIS .....                               |" + 
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(despAutorizada), 15) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(despEmpenhadaBimestre), 15) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(despEmpenhadaAcumulado), 15) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(despLiquidadaBimestre), 15) + "|" +
                          Util.Texto.alinharDireita(Util.parseSqlToBrFloat(despLiquidadaAcumulada), 15) + "|\n");
        viewer.append("--- Exemplo Sistemas -----------------------------------------------------------------------------------------------------------------\n");
        viewer.append("\n");                           
        try {
            // Closing ends the instance's connection, so render works once per instance; a second
            // call would query a closed connection.
            connection.close();
        }catch (SQLException erro) {
            erro.printStackTrace();
        }
    }
    
    // Organ -> units -> subunits, each level adding its own rows
    private void loadUnitOrgans() {
        try {
            String sql;
            Statement st = connection.createStatement();
            
            // The query is restricted to the configured organ id, and the id is printed through
            // the ##.##.## mask.
            sql = "select O.ID_ORGAO, O.NOME" + "\n" +
                  "from CONTABIL_ORGAO O" + 
                " where O.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                  "order by 1";
            
            ResultSet rs = st.executeQuery(sql);
            UnitRow linha = null;
            
            while(rs.next()) {
                linha = new UnitRow();
                linha.setName(Util.mascarar("##.##.##", rs.getString("ID_ORGAO")) + " " + rs.getString("NOME"));
                linha.setAuthorized("");
                linha.setEmpenhadaBimestre("");
                linha.setEmpenhadaAcumulada("");
                linha.setLiquidadaBimestre("");
                linha.setLiquidadaAcumulada("");
                                
                // The organ row is added before loadUnits runs, so its units print beneath it.
                rows.add(linha);                
                loadUnits(rs.getString("ID_ORGAO"));
            }
            st.close();                
        }catch (Exception erro) {
            throw new RuntimeException(erro);
        }        
    }
    
    /**
     * Lists the parent units of the units named on the organ's expense sheets for the year: EX is
     * the sheet's unit and U is its parent via ID_PARENTE, both matched within the same year. Each
     * parent gets one row with blank amounts, followed by its subunits.
     */
    private void loadUnits(String idOrgao) {
        try {
            String sql;
            Statement st = connection.createStatement();
            
            sql = "select U.ID_UNIDADE, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL" + "\n" +
                  "from CONTABIL_FICHA_DESPESA FH" + "\n" +
                  "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                  "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO" + "\n" +
                  "where FH.ID_ORGAO = " + Util.quotarStr(idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                  "group by U.ID_UNIDADE, U.NOME"  + " order by 1";
            
            ResultSet rs = st.executeQuery(sql);
            UnitRow linha = null;
            
            while(rs.next()) {
                linha = new UnitRow();
                linha.setName(Util.mascarar("##.##.##", rs.getString("ID_UNIDADE")) + " " + rs.getString("NOME"));
                linha.setAuthorized("");
                linha.setEmpenhadaBimestre("");
                linha.setEmpenhadaAcumulada("");
                linha.setLiquidadaBimestre("");
                linha.setLiquidadaAcumulada("");
                                
                rows.add(linha);                
                // Subunits load while this result set is still open, on another statement of the
                // same connection, which keeps each unit's subunits right below it.
                loadSubunits(rs.getString("ID_UNIDADE"));
            }
            st.close();                
        }catch (Exception erro) {
            throw new RuntimeException(erro);
        }        
    }
    
    /**
     * Adds one indented row for each unit under idUnidade that appears on the organ's expense
     * sheets for the year, with TOTAL as its budgeted sum; the join to U keeps only units whose
     * parent exists in the same year.
     */
    private void loadSubunits(String idUnidade) {
        try {
            String sql;
            Statement st = connection.createStatement();
            
            sql = "select EX.ID_UNIDADE, EX.NOME, SUM(FH.VL_ORCADA) AS TOTAL" + "\n" +
                  "from CONTABIL_FICHA_DESPESA FH" + "\n" +
                  "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                  "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO" + "\n" +
                  "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and EX.ID_PARENTE = " + Util.quotarStr(idUnidade) + "\n" +
                  "and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                  "group by EX.ID_UNIDADE, EX.NOME" + " order by 1";
                        
            ResultSet rs = st.executeQuery(sql);
            UnitRow linha = null;
            double extraOrdinario;
            double extraBimestre;
            double bimestre;
            double acumulado;
            double lbimestre;
            double lacumulado;
                        
            while(rs.next()) {
                linha = new UnitRow();
                
                // authorized = budgeted amount plus ordinary and extra credits
                extraOrdinario = rs.getDouble("TOTAL");
                // For example, a budgeted TOTAL of 1000 with 200 in ordinary credits and 50 in
                // extra credits gives an authorized value of 1250.
                extraOrdinario += sumCreditsOrdinary(rs.getString("ID_UNIDADE"));
                extraOrdinario += sumCreditsExtra(rs.getString("ID_UNIDADE"));
                
                // The false flag gives the period sum and the true flag on the next line the
                // cumulative sum; with startMonth 3 and endMonth 4, the first covers months 3 and
                // 4 and the second months 1 to 4.
                bimestre = sumCommitted(rs.getString("ID_UNIDADE"), false);
                acumulado = sumCommitted(rs.getString("ID_UNIDADE"), true);                
                    
                lbimestre = sumLiquidated(rs.getString("ID_UNIDADE"), false);
                lacumulado = sumLiquidated(rs.getString("ID_UNIDADE"), true);
                    
                // Three leading spaces indent subunit rows under their unit; each double is turned
                // into display text here, and render parses that text back for the totals.
                linha.setName("   " + Util.mascarar("##.##.##", rs.getString("ID_UNIDADE")) + " " + rs.getString("NOME"));
                linha.setAuthorized(Util.parseSqlToBrFloat(extraOrdinario));
                linha.setEmpenhadaBimestre(Util.parseSqlToBrFloat(bimestre));
                linha.setEmpenhadaAcumulada(Util.parseSqlToBrFloat(acumulado));
                linha.setLiquidadaBimestre(Util.parseSqlToBrFloat(lbimestre));
                linha.setLiquidadaAcumulada(Util.parseSqlToBrFloat(lacumulado));
                                
                rows.add(linha);
            }
            st.close();                
        }catch (Exception erro) {
            throw new RuntimeException(erro);
        }        
    }
        
    // acumulado: up to the end month; otherwise only the months of the period
    private double sumCommitted(String unidade, boolean acumulado) {
        String filtro = "";
        double valor = 0;
        ResultSet rs;
        
        if (acumulado) {
            filtro = "\n" + "and extract(month from EM.DATA) <= " + endMonth;
        }else {
            // BETWEEN includes both ends, so startMonth 3 and endMonth 4 take months 3 and 4.
            filtro = "\n" + "and extract(month from EM.DATA) BETWEEN " + startMonth + " and " + endMonth;
        }
        
        // Sums commitment values for the configured organ and year whose expense sheet belongs to
        // the given unit; the joins to EX and U keep only sheets whose unit has a parent in the
        // same year.
        String sql = "select SUM(EM.VALOR) AS TOTAL" + "\n" +
                     "from CONTABIL_EMPENHO EM" + "\n" +
                     "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO" + "\n" +
                     "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                     "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO" + "\n" +
                     "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                     "and EX.ID_UNIDADE = " + Util.quotarStr(unidade) + filtro;
                        
        // A SUM over no rows yields SQL NULL, which getDouble reads as 0; on a SQLException the
        // error is printed and 0 is returned, so the row shows zero rather than failing.
        try {            
            rs = connection.createStatement().executeQuery(sql);
            rs.next();
            valor = rs.getDouble("TOTAL");
        }catch (SQLException erro) {
            erro.printStackTrace();
        }
        return valor;
    }   
    
    // acumulado: up to the end month; otherwise only the months of the period
    private double sumLiquidated(String unidade, boolean acumulado) {
        String filtro = "";
        double valor = 0;
        ResultSet rs;
        
        if (acumulado) {
            filtro = "\n" + "and extract(month from L.DATA) <= " + endMonth;
        } else {
            filtro = "\n" + "and extract(month from L.DATA) BETWEEN " + startMonth + " and " + endMonth;
        }
        
        // Liquidations are tied to their commitment by ID_REGEMPENHO and then filtered as in
        // sumCommitted, but the month comes from the liquidation date L.DATA instead of the
        // commitment date.
        String sql = "select SUM(L.VALOR) AS TOTAL" + "\n" +
                "from CONTABIL_LIQUIDACAO L" + "\n" +
                "inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO" + "\n" +
                "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO" + "\n" +
                "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO" + "\n" +
                "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and EX.ID_UNIDADE = " + Util.quotarStr(unidade) + filtro;
                        
        // When no liquidation matches, the NULL sum reads as 0; query errors are printed and also
        // yield 0.
        try {            
            rs = connection.createStatement().executeQuery(sql);
            rs.next();         
            valor = rs.getDouble("TOTAL");
        }catch (SQLException erro) {
            erro.printStackTrace();
        }
        return valor;
    }    

    /**
     * Sums the credits of the organ and year on sheets of type O or S for the given unit, for
     * months up to endMonth with no lower month bound; it returns 0 when none match or the query
     * fails.
     */
    public double sumCreditsOrdinary(String unidade) {
        String sql;
        ResultSet rs;
        double valor = 0;
        
        sql = "select SUM(C.VALOR) AS TOTAL" + "\n" +
                " from CONTABIL_CREDITO C" + "\n" +
                "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" + "\n" +
                "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO" + "\n" +
                "where FH.TIPO_FICHA IN ('O', 'S')" + "\n" +
                "and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +              
                "and EX.ID_UNIDADE = " + Util.quotarStr(unidade) + "\n" +
                "and extract(month from C.DATA) <= " + endMonth;
                        
        try {
            rs = connection.createStatement().executeQuery(sql);            
            rs.next();    
            
            valor = rs.getDouble("TOTAL");
        }catch (SQLException erro) {
            erro.printStackTrace();
        }
        return valor;
    }    
    
    /**
     * Works like sumCreditsOrdinary but for sheets of type E or X; together with that sum and the
     * budgeted total, it forms a subunit's authorized amount.
     */
    public double sumCreditsExtra(String unidade) {
        String sql;
        ResultSet rs;
        double valor = 0;
        
        sql = "select SUM(C.VALOR) AS TOTAL" + "\n" +
                "from CONTABIL_CREDITO C" + "\n" +
                "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" + "\n" +
                "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO" + "\n" +
                "where FH.TIPO_FICHA IN ('E', 'X')" + "\n" +
                "and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and EX.ID_UNIDADE = " + Util.quotarStr(unidade) + "\n" +
                "and extract(month from C.DATA) <= " + endMonth;
                                 
        try {
            rs = connection.createStatement().executeQuery(sql);            
            rs.next();    
            
            valor = rs.getDouble("TOTAL");
        }catch (SQLException erro) {
            erro.printStackTrace();
        }
        return valor;
    }
    
    /**
     * One printed line as text: the name and five formatted amounts in column order, with empty
     * strings on organ and unit rows.
     */
    public class UnitRow {
        private String name;
        private String authorized;
        private String empenhadaBimestre;
        private String empenhadaAcumulada;
        private String liquidadaBimestre;
        private String liquidadaAcumulada;
        
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getAuthorized() {
            return authorized;
        }
        public void setAuthorized(String authorized) {
            this.authorized = authorized;
        }
        public String getEmpenhadaBimestre() {
            return empenhadaBimestre;
        }
        public void setEmpenhadaBimestre(String empenhadaBimestre) {
            this.empenhadaBimestre = empenhadaBimestre;
        }
        public String getEmpenhadaAcumulada() {
            return empenhadaAcumulada;
        }
        public void setEmpenhadaAcumulada(String empenhadaAcumulada) {
            this.empenhadaAcumulada = empenhadaAcumulada;
        }
        public String getLiquidadaBimestre() {
            return liquidadaBimestre;
        }
        public void setLiquidadaBimestre(String liquidadaBimestre) {
            this.liquidadaBimestre = liquidadaBimestre;
        }
        public String getLiquidadaAcumulada() {
            return liquidadaAcumulada;
        }
        public void setLiquidadaAcumulada(String liquidadaAcumulada) {
            this.liquidadaAcumulada = liquidadaAcumulada;
        }
                
    }    
}
