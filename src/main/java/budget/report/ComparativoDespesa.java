/*
 * Builds a text report that compares, for each expense item, the authorized amount (budget plus
 * ordinary and supplementary credits, plus special credits) with the committed amount, and writes
 * it into a Swing text area. imprimir writes the organ name, then calls carregarUnidades, which
 * walks a four-level tree depth-first: each unit row is followed by its groups, each group by its
 * subgroups and each subgroup by its items, all appended in that order to the shared linhas list.
 * Only item rows carry numbers, which come from three per-item sum queries. imprimir then prints
 * every row, adds each column into running totals, writes a totals line and closes the connection,
 * so an instance prints only once.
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

public class ComparativoDespesa {

    /**
     * Year printed in the heading; the row queries filter by AccountingDialogs.exercicio instead.
     */
    private int exercicio;
    private Acesso acesso;
    private Connection conexao;
    /**
     * Rows in print order, as LinhaComparativo objects already formatted as strings; filled only
     * by the carregar methods.
     */
    private List linhas = new ArrayList();
    /**
     * Column sums built while imprimir prints the rows; they are never reset, so they cover every
     * row this instance prints.
     */
    private double totalCreditoOrcSupl = 0.0;
    private double totalCreditoEspeciais = 0.0;
    private double totalGeral = 0.0;
    private double totalRealizada = 0.0;
    private double totalDiferencas = 0.0;

    /**
     * Opens a fresh transaction connection from acesso; only the connection is kept, and the
     * acesso reference is not stored.
     */
    public ComparativoDespesa(Acesso acesso, int exercicio) {
        this.exercicio = exercicio;
        this.conexao = acesso.novaTransacao();
    }

    /**
     * Clears the area first, so the output holds only this report.
     */
    public void imprimir(javax.swing.JTextArea area) {
        area.setText("");
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Statement stm = this.conexao.createStatement();
            ResultSet rst = stm.executeQuery(sql);
            // Expects the organ to exist; with no row, getString throws and the failure surfaces
            // as a RuntimeException.
            rst.next();
            area.append(rst.getString("NOME") + "\n");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

        // Rows must be loaded after the organ line and before the table, because the printing loop
        // below reads linhas.
        this.carregarUnidades();

        area.append("ANEXO 11 - COMPARATIVO DA DESPESA AUTORIZADA COM A REALIZADA " + this.exercicio + "\n");
        area.append(".-------------------------------------------------.---------------.---------------.---------------.---------------.---------------.\n");
        area.append("|   T Í T U L O S                                 |CRED.ORC.E SUPL|CRED.ESPECIAIS |  T O T A I S  |   REALIZADA   |   DIFERENÇAS  |\n");
        area.append("|-------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        for (int i = 0; i < this.linhas.size(); i++) {
            ComparativoDespesa.LinhaComparativo linha = (ComparativoDespesa.LinhaComparativo) this.linhas.get(i);
            // The description is left aligned in 49 characters and each value is right aligned in
            // 15, matching the header columns.
            area.append("|"
                    + Util.Texto.alinharEsquerda(linha.getDescricao(), 49) + "|"
                    + Util.Texto.alinharDireita(linha.getCreditoOrcSupl(), 15) + "|"
                    + Util.Texto.alinharDireita(linha.getCreditoEspeciais() , 15) + "|"
                    + Util.Texto.alinharDireita(linha.getTotais(), 15) + "|"
                    + Util.Texto.alinharDireita(linha.getRealizada(), 15) + "|"
                    + Util.Texto.alinharDireita(linha.getDiferencas(), 15) + "|\n");

            // Totals are recovered by parsing the Brazilian-format strings back into doubles, so
            // they add the values as they were printed after formatting.
            this.totalCreditoOrcSupl += Util.parseBrStrToDouble(linha.getCreditoOrcSupl());
            this.totalCreditoEspeciais += Util.parseBrStrToDouble(linha.getCreditoEspeciais());
            this.totalGeral += Util.parseBrStrToDouble(linha.getTotais());
            this.totalRealizada += Util.parseBrStrToDouble(linha.getRealizada());
            this.totalDiferencas += Util.parseBrStrToDouble(linha.getDiferencas());
        }
        area.append("|                                                 |               |               |               |               |               |\n");
        area.append("|-------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        area.append("| TOTAIS GERAIS .....                             |"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalCreditoOrcSupl), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalCreditoEspeciais), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalGeral), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalRealizada), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.totalDiferencas), 15) + "|\n");        
        area.append("--- Acme Software -------------------------------------------------------------------------------------------------------------------\n");
        area.append("\n");

        try {
            // Closing ends the transaction connection opened in the constructor; any later query
            // on this instance throws SQLException, so imprimir can run only once per object.
            this.conexao.close();
        } catch (SQLException sQLException) {
            sQLException.printStackTrace();
        }

    }

    /**
     * Sums committed amounts from CONTABIL_EMPENHO for fichas of one expense record whose unit's
     * parent is idUnidade, in the configured organ and year. SUM over no rows yields one NULL row,
     * which getDouble reads as 0.0; an SQLException is printed and also gives 0.0.
     */
    private double calcularEmpenhado(int idDespesa, String idUnidade) {
        String sql = "select SUM(EM.VALOR) AS TOTAL\n"
                    + "from CONTABIL_EMPENHO EM\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                    + "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "and FH.ID_REGDESPESA = "+idDespesa+" and U.ID_UNIDADE = " + Util.quotarStr(idUnidade);
        double total = 0.0;
        try {            
            ResultSet rst = conexao.createStatement().executeQuery(sql);
            rst.next();
            total = rst.getDouble("TOTAL");            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Sums credits on fichas of type O or S for the expense record and parent unit; carregarItens
     * adds this to the budgeted amount to form the first value column. It gives the same zero
     * result as calcularEmpenhado on no rows or on SQLException.
     */
    public double calcularCreditoOrcado(int idDespesa, String idUnidade) {
        String sql = "select SUM(C.VALOR) AS TOTAL\n"
                + " from CONTABIL_CREDITO C\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                + "where FH.TIPO_FICHA IN ('O', 'S')\n"
                + "and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and FH.ID_REGDESPESA = " + idDespesa + " and U.ID_UNIDADE = " + Util.quotarStr(idUnidade);

        double total = 0.0;
        try {
            ResultSet rst = conexao.createStatement().executeQuery(sql);
            rst.next();
            total = rst.getDouble("TOTAL");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Works like calcularCreditoOrcado but is limited to fichas of type E or X; the result fills
     * the special-credits column.
     */
    public double calcularCreditoEspecial(int idDespesa, String idUnidade) {
        String sql = "select SUM(C.VALOR) AS TOTAL\n"
                + "from CONTABIL_CREDITO C\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                + "where FH.TIPO_FICHA IN ('E', 'X')\n"
                + "and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and FH.ID_REGDESPESA = " + idDespesa + " and U.ID_UNIDADE = " + Util.quotarStr(idUnidade);
        double total = 0.0;
        try {
            ResultSet rst = conexao.createStatement().executeQuery(sql);
            rst.next();
            total = rst.getDouble("TOTAL");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Loads one row per parent unit U of the fichas' units, for the configured organ and year, and
     * loads each unit's groups right after its row, so children follow their unit in linhas. The
     * summed TOTAL column is not read here.
     */
    private void carregarUnidades() {
        try {
            Statement stm = this.conexao.createStatement();
            ResultSet rst = stm.executeQuery("select U.ID_UNIDADE, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_UNIDADE E on E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "group by U.ID_UNIDADE, U.NOME");
            ComparativoDespesa.LinhaComparativo linha = null;
            while (rst.next()) {
                linha = new ComparativoDespesa.LinhaComparativo();
                // Unit rows show the id and the name and leave every value column as an empty
                // string.
                linha.setDescricao(rst.getString("ID_UNIDADE") + " " + rst.getString("NOME"));
                linha.setCreditoOrcSupl("");
                linha.setCreditoEspeciais("");
                linha.setTotais("");
                linha.setRealizada("");
                linha.setDiferencas("");
                this.linhas.add(linha);
                // Runs while rst is still open, so the nested queries share this connection with
                // the outer result set.
                this.carregarGrupos(rst.getString("ID_UNIDADE"));
            }
            stm.close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Finds the group records, which are the ancestor C four ID_PARENTE steps above each ficha's
     * expense record D (D to E to M to G to C), for fichas under idUnidade. It appends one row per
     * group, each followed by its subgroups.
     */
    private void carregarGrupos(String idUnidade) {
        try {
            Statement stm = this.conexao.createStatement();
            ResultSet rst = stm.executeQuery("select C.ID_REGDESPESA, C.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                    + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                    + "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "and U.ID_UNIDADE = " + Util.quotarStr(idUnidade) + "\n"
                    + "group by C.ID_REGDESPESA, C.NOME");
            ComparativoDespesa.LinhaComparativo linha = null;
            while (rst.next()) {
                linha = new ComparativoDespesa.LinhaComparativo();
                // One leading space marks the group level; the subgroup and item levels use two
                // and three spaces.
                linha.setDescricao(" " + rst.getString("NOME"));
                linha.setCreditoOrcSupl("");
                linha.setCreditoEspeciais("");
                linha.setTotais("");
                linha.setRealizada("");
                linha.setDiferencas("");
                this.linhas.add(linha);
                // Passes the group id so that carregarSubgrupos can filter on C.ID_REGDESPESA.
                this.carregarSubgrupos(idUnidade, rst.getInt("ID_REGDESPESA"));
            }
            stm.close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Lists the level G records, three steps above D, whose parent C is the given group within the
     * same unit, and appends each one followed by its items.
     */
    private void carregarSubgrupos(String idUnidade, int idDespesa) {
        try {
            Statement stm = this.conexao.createStatement();
            ResultSet rst = stm.executeQuery("select G.ID_REGDESPESA, G.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                    + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                    + "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "and U.ID_UNIDADE = " + Util.quotarStr(idUnidade) + " and C.ID_REGDESPESA = " + idDespesa + "\n"
                    + "group by G.ID_REGDESPESA, G.NOME");
            ComparativoDespesa.LinhaComparativo linha = null;
            while (rst.next()) {
                linha = new ComparativoDespesa.LinhaComparativo();
                linha.setDescricao("  " + rst.getString("NOME"));
                linha.setCreditoOrcSupl("");
                linha.setCreditoEspeciais("");
                linha.setTotais("");
                linha.setRealizada("");
                linha.setDiferencas("");
                this.linhas.add(linha);
                this.carregarItens(idUnidade, rst.getInt("ID_REGDESPESA"));
            }
            stm.close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Lists the ficha-level expense records D whose ancestor G is the given subgroup and computes
     * their values. Example: a TOTAL of 1000 and O/S credits of 200 give orcado 1200; special
     * credits of 300 give totais 1500; 1400 committed gives diferencas 1400 - 1500 = -100.
     */
    private void carregarItens(String idUnidade, int idDespesa) {
        try {
            Statement stm = this.conexao.createStatement();
            ResultSet rst = stm.executeQuery("select D.ID_REGDESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                    + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                    + "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "and U.ID_UNIDADE = " + Util.quotarStr(idUnidade) + " and G.ID_REGDESPESA = " + idDespesa +"\n"
                    + "group by D.ID_REGDESPESA, D.NOME");
            ComparativoDespesa.LinhaComparativo linha = null;            
            double orcado = 0.0;
            double creditoEspecial = 0.0;
            double empenhado = 0.0;
            while (rst.next()) {
                // Three extra queries run for each item row, each filtered by the item id and the
                // same parent unit.
                orcado = (rst.getDouble("TOTAL") + this.calcularCreditoOrcado(rst.getInt("ID_REGDESPESA"), idUnidade));
                creditoEspecial = this.calcularCreditoEspecial(rst.getInt("ID_REGDESPESA"), idUnidade);
                empenhado = this.calcularEmpenhado(rst.getInt("ID_REGDESPESA"), idUnidade);

                linha = new ComparativoDespesa.LinhaComparativo();
                linha.setDescricao("   " + rst.getString("NOME"));
                linha.setCreditoOrcSupl(Util.parseSqlToBrFloat(orcado));
                linha.setCreditoEspeciais(Util.parseSqlToBrFloat(creditoEspecial));
                linha.setTotais(Util.parseSqlToBrFloat((orcado + creditoEspecial)));
                linha.setRealizada(Util.parseSqlToBrFloat(empenhado));
                // The difference is realized minus authorized, so a negative value means less was
                // committed than was authorized.
                linha.setDiferencas(Util.parseSqlToBrFloat(empenhado - (orcado + creditoEspecial)));
                this.linhas.add(linha);                
            }
            stm.close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Holds one printed row; every column is a preformatted string, and unit, group and subgroup
     * rows hold empty strings in the value columns.
     */
    public class LinhaComparativo {

        private String descricao;
        private String creditoOrcSupl;
        private String creditoEspeciais;
        private String totais;
        private String realizada;
        private String diferencas;

        public String getDescricao() {
            return this.descricao;
        }

        public void setDescricao(String valor) {
            this.descricao = valor;
        }

        public String getCreditoOrcSupl() {
            return this.creditoOrcSupl;
        }

        public void setCreditoOrcSupl(String valor) {
            this.creditoOrcSupl = valor;
        }

        public String getCreditoEspeciais() {
            return this.creditoEspeciais;
        }

        public void setCreditoEspeciais(String valor) {
            this.creditoEspeciais = valor;
        }

        public String getRealizada() {
            return this.realizada;
        }

        public void setRealizada(String valor) {
            this.realizada = valor;
        }

        public String getTotais() {
            return this.totais;
        }

        public void setTotais(String valor) {
            this.totais = valor;
        }

        public String getDiferencas() {
            return this.diferencas;
        }

        public void setDiferencas(String valor) {
            this.diferencas = valor;
        }
    }
}
