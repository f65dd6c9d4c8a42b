/*
 * Builds a text report of one year's budgeted expense and writes it into a Swing text area. It
 * lists each top-level expense category with its total and, under each category, each group with
 * its own total. imprimir writes the organ name and year, then calls carregarGrupos, which appends
 * a category row followed by that category's group rows from carregarItens. imprimir then prints
 * all rows and a totals line. The connection is closed at the end, so each instance prints only
 * once.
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

public class DespesaPorGrupo {

    private int exercicio;
    private Acesso acesso;
    private Connection conexao;
    private List linhas = new ArrayList();
    /**
     * Sum of the GRUPO column over all printed rows; it is never reset.
     */
    private double total = 0.0;

    public DespesaPorGrupo(Acesso acesso, int exercicio) {
        this.exercicio = exercicio;
        this.conexao = acesso.novaTransacao();
    }

    public void imprimir(javax.swing.JTextArea area) {
        area.setText("");
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Statement stm = this.conexao.createStatement();
            ResultSet rst = stm.executeQuery(sql);
            rst.next();
            // The heading shows the constructor's year, and the row queries filter by the same
            // year.
            area.append(rst.getString("NOME") + " - ORÇAMENTO ANUAL: " + this.exercicio + "\n");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

        this.carregarGrupos();

        area.append(".----------------------------------------------------------------------------------.\n");
        area.append("|                        DEMONSTRAÇÃO DA DESPESA POR GRUPOS                        |\n");
        area.append("|--------------------------------------------------.---------------.---------------|\n");
        area.append("| ESPECIFICAÇÕES                                   |      GRUPO    |   CATEGORIA   |\n");
        area.append("|--------------------------------------------------|---------------|---------------|\n");

        for (int i = 0; i < this.linhas.size(); i++) {
            DespesaPorGrupo.LinhaDespesaPorGrupo linha = (DespesaPorGrupo.LinhaDespesaPorGrupo) this.linhas.get(i);
            // The specification is left aligned in 50 characters, and the two amounts are right
            // aligned in 15 characters each.
            area.append("|" + Util.Texto.alinharEsquerda(linha.getEspecificacao(), 50) + "|" + Util.Texto.alinharDireita(linha.getGrupo(), 15) + "|" + Util.Texto.alinharDireita(linha.getCategoria(), 15) + "|\n");
            // Adds only the values set through setGrupo, which group rows carry; adding category
            // totals as well would count the same budget twice.
            this.total += Util.parseBrStrToDouble(linha.getGrupo());
        }

        area.append("|                                                                  |               |\n");
        area.append("|------------------------------------------------------------------|---------------|\n");
        area.append("|TOTAIS GERAIS .....                                               |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.total), 15) + "|\n");
        area.append("--- Acme Software ------------------------------------------------------------------\n");
        area.append("\n");

        try {
            // Ends the connection opened in the constructor; after this, the carregar queries on
            // this instance would throw.
            this.conexao.close();
        } catch (SQLException sQLException) {
            sQLException.printStackTrace();
        }

    }

    /**
     * Selects each category C, four ID_PARENTE steps above the ficha's expense record D, with the
     * sum of VL_ORCADA over its fichas for the constructor's year, ordered by id. Each category
     * row is followed immediately by its groups.
     */
    private void carregarGrupos() {
        try {
            Statement stm = this.conexao.createStatement();
            ResultSet rst = stm.executeQuery("select C.ID_REGDESPESA, C.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                    + "where FH.ID_EXERCICIO = " + this.exercicio + "\n"
                    + "group by C.ID_REGDESPESA, C.NOME order by 1");
            DespesaPorGrupo.LinhaDespesaPorGrupo linha = null;
            while (rst.next()) {
                linha = new DespesaPorGrupo.LinhaDespesaPorGrupo();
                linha.setEspecificacao(rst.getString("NOME"));
                // The category total goes to the CATEGORIA column, and the row's GRUPO value stays
                // unset.
                linha.setCategoria(Util.parseSqlToBrFloat(rst.getString("TOTAL")));
                this.linhas.add(linha);
                // Passes the category id, read as a string, into the groups query, where it is
                // concatenated as the G.ID_PARENTE filter.
                this.carregarItens(rst.getString("ID_REGDESPESA"));
            }
            stm.close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Lists the groups G whose parent is idPai, each with the budgeted sum of its fichas for the
     * year; names are indented by three spaces so they sit under their category.
     */
    private void carregarItens(String idPai) {
        try {
            Statement stm = this.conexao.createStatement();
            ResultSet rst = stm.executeQuery("select G.ID_DESPESA, G.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                    + "from CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                    + "where FH.ID_EXERCICIO = " + this.exercicio + " and G.ID_PARENTE = " + idPai + "\n"
                    + "group by G.ID_DESPESA, G.NOME order by 1");
            DespesaPorGrupo.LinhaDespesaPorGrupo linha = null;
            while (rst.next()) {
                linha = new DespesaPorGrupo.LinhaDespesaPorGrupo();
                linha.setEspecificacao("   " + rst.getString("NOME"));
                linha.setGrupo(Util.parseSqlToBrFloat(rst.getString("TOTAL")));
                this.linhas.add(linha);
            }
            stm.close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * One printed row. setGrupo and getGrupo share the field named categoria, while setCategoria
     * and getCategoria share the field named grupo, so each getter returns what its matching
     * setter stored.
     */
    public class LinhaDespesaPorGrupo {

        private String especificacao;
        private String categoria;
        private String grupo;

        public String getEspecificacao() {
            return this.especificacao;
        }

        public void setEspecificacao(String valor) {
            this.especificacao = valor;
        }

        public String getGrupo() {
            return this.categoria;
        }

        public void setGrupo(String valor) {
            this.categoria = valor;
        }

        public String getCategoria() {
            return this.grupo;
        }

        public void setCategoria(String valor) {
            this.grupo = valor;
        }
    }
}
