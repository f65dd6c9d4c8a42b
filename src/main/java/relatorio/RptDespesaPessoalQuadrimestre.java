/*
 * Builds a Jasper report of four-month totals per expense account for the current exercise and
 * organ. obterFonteDados counts the matching rows to set the progress total, lists the distinct
 * accounts matching prefix 3190% (and 339036% when enabled), and asks calcularValorQuadrimestre
 * for periods 1, 2 and 3 of each account. calcularValorQuadrimestre chooses committed, liquidated
 * or paid records by tipo and sums one window of four months. parametrosRelatorio fills the header
 * and title from CONTABIL_ORGAO and tipo. Every query uses the constructor's connection, which
 * obterFonteDados closes when it finishes.
 */
package relatorio;

import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptDespesaPessoalQuadrimestre extends ModeloAbstratoRelatorio{

    private Connection connection;
    /**
     * 1 sums CONTABIL_EMPENHO, 2 sums CONTABIL_LIQUIDACAO, and any other value sums
     * CONTABIL_PAGAMENTO. Only 1, 2 and 3 produce a title.
     */
    private int tipo;
    /**
     * Adds an OR branch for 339036% to both queries in obterFonteDados.
     */
    private boolean incluirElemento339036;

    public RptDespesaPessoalQuadrimestre(Connection connection, int tipo, boolean incluirElemento339036) {
        super(0,"/rpt/despesapessoal_quadrimestre.jasper");

        this.connection = connection;
        this.tipo = tipo;
        this.incluirElemento339036 = incluirElemento339036;
    }

    protected void parametrosRelatorio(Map map) {
        try {
            String secretaria = null, setor = null, estado = null,  cidade = null,  orgao = null;
            // Gives "<user name> - <today's date>", with the date formatted by Util. If no
            // CONTABIL_ORGAO row matches ConfigData.idOrgao, the reads below throw and surface
            // as a RuntimeException.
            String usuario = AccountingDialogs.RefData.name + " - ";
            ImageIcon brasao = null;
            Statement st = null;
            ResultSet rs = null;

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"";

            st   = connection.createStatement();
            rs   = st.executeQuery(sql);
            rs.next();

            // The select list order fixes these positional reads: 1 NOME, 2 BRASAO, 3 CIDADE, 4
            // ESTADO.
            orgao  = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);

            byte[] bufferBrasao = rs.getBytes(2);

            brasao = new ImageIcon();

            if(bufferBrasao!=null)
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(bufferBrasao));

            usuario += Util.parseSqlToBrDate(new Date());
            map.put("orgao", orgao);
            map.put("logo",brasao.getImage());
            map.put("empresa", AccountingDialogs.getPartnerDescription());
            map.put("usuario_data", usuario);

            map.put("secretaria", secretaria);
            map.put("setor", setor);

            // Unlike RptDespesaPessoal, this report puts the city as "municipio" and the plain
            // year as "exercicio", and carries the tipo text in "titulo".
            map.put("municipio", cidade);
            map.put("estado", estado);
            map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

            // For tipo outside 1 to 3 no "titulo" entry is put.
            if (tipo == 1)
                map.put("titulo", "DEMONSTRATIVO DA DESPESA EMPENHADA NO QUADRIMESTRE COM PESSOAL - " + AccountingDialogs.exercicio);
            else if (tipo == 2)
                map.put("titulo", "DEMONSTRATIVO DA DESPESA LIQUIDADA NO QUADRIMESTRE COM PESSOAL - " + AccountingDialogs.exercicio);
            else if (tipo == 3)
                map.put("titulo", "DEMONSTRATIVO DA DESPESA PAGA NO QUADRIMESTRE COM PESSOAL - " + AccountingDialogs.exercicio);

            // Closing the statement also closes rs under JDBC.
            rs.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);

        }
    }

    /**
     * Matches records on D.ID_DESPESA exactly, which is the same account listed by
     * obterFonteDados, with no parent or sub-element join. Returns 0.0 when nothing matches,
     * because the NULL sum reads as 0 through getDouble.
     */
    private double calcularValorQuadrimestre(int quadrimestre, String idDespesa) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        double valor = 0.00;

        String sql = "";

        if (this.tipo == 1)
            sql = "select sum(E.VALOR) from CONTABIL_EMPENHO E\n"

                    +"inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"

                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') and extract(month from E.DATA) between ? and ?"
                    + " and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and D.ID_DESPESA = ?";
        
        else if (this.tipo == 2)
            sql = "select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n"
                    +"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    
                    +"inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"

                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and extract(month from L.DATA) between ? and ?"
                    + " and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and D.ID_DESPESA = ?";

        else
            sql = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P\n"
                        +"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        
                        +"inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"

                       + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                       + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and extract(month from P.DATA) between ? and ?"
                       + " and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and D.ID_DESPESA = ?";
        
            // mes inicial e final de cada quadrimestre
            int v_mes_inicio[] = new int[]{1, 5, 9};
            int v_mes_fim[]    = new int[]{4, 8, 12};

            // Placeholder order is first month, last month, organ, exercise, account id. This
            // differs from obterFonteDados, which binds exercise before organ.
            stmt = connection.prepareStatement(sql);

            // quadrimestre is 1-based, and the pre-decrement turns it into the array index. For
            // example, 2 becomes index 1, giving months 5 to 8 inclusive through between. A value
            // outside 1 to 3 throws ArrayIndexOutOfBoundsException.
            stmt.setInt(1, v_mes_inicio[--quadrimestre]);
            stmt.setInt(2, v_mes_fim[quadrimestre]);
            stmt.setString(3, AccountingDialogs.ConfigData.idOrgao);
            stmt.setInt(4, AccountingDialogs.exercicio);
            stmt.setString(5, idDespesa);

            rs = stmt.executeQuery();
            rs.next();

            valor = rs.getDouble(1);

            rs.getStatement().close();


            return valor;
    }

    /**
     * Runs a count, then the account list, then three sums per account, so N accounts cost 2 + 3N
     * statements.
     */
    protected JRDataSource obterFonteDados() {
        List fonteDados = new ArrayList();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sql = "select distinct count(*) from CONTABIL_FICHA_DESPESA FD\n"
                        +"inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n";
                        
                        // The parentheses keep the exercise and organ conditions applied to both
                        // prefix branches. Binding order is prefix, exercise (exercicio), organ.
                        if (this.incluirElemento339036)
                            sql += "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                        else
                           sql +="where D.ID_DESPESA like ? and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";


            stmt = connection.prepareStatement(sql);
            stmt.setString(1, "3190%");
            stmt.setInt(2, AccountingDialogs.exercicio);
            stmt.setString(3, AccountingDialogs.ConfigData.idOrgao);

            rs = stmt.executeQuery();
            rs.next();

            // Hands the count to the base class before any row is built.
            super.setQuantidadeRegistro(rs.getInt(1));

            stmt.close();

            // distinct keeps one row per ID_DESPESA and NOME pair, even when several fichas point
            // to the same account.
            sql = "select distinct D.ID_DESPESA, D.NOME from CONTABIL_FICHA_DESPESA FD\n"

                    +"inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n";
                        

                    if (this.incluirElemento339036)
                        sql += "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                    else
                        sql +="where D.ID_DESPESA like ? and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
                        
                    System.out.println(sql);

            stmt = connection.prepareStatement(sql);
            stmt.setString(1, "3190%");
            stmt.setInt(2, AccountingDialogs.exercicio);
            stmt.setString(3, AccountingDialogs.ConfigData.idOrgao);

            rs = stmt.executeQuery();

            while (rs.next()) {
                Tabela tbl = new Tabela();

                // Shows the account as code, " - " and name. The same code is passed to each
                // period sum.
                tbl.setDespesa(rs.getString("ID_DESPESA") + " - " + rs.getString("NOME"));
                tbl.setVl_q1(this.calcularValorQuadrimestre(1, rs.getString("ID_DESPESA")));
                tbl.setVl_q2(this.calcularValorQuadrimestre(2, rs.getString("ID_DESPESA")));
                tbl.setVl_q3(this.calcularValorQuadrimestre(3, rs.getString("ID_DESPESA")));

                fonteDados.add(tbl);
                super.incrementarProgresso();
            }

            // Closes the caller's connection, so later queries through this instance throw
            // SQLException.
            connection.close();

        } catch (SQLException e) {
            throw new RuntimeException(e);

        }

        // Jasper reads each Tabela through its getters, so template fields must be named despesa,
        // vl_q1, vl_q2 and vl_q3.
        return new JRBeanCollectionDataSource(fonteDados);
    }
    
    /**
     * One report row: the account text plus the totals for months 1–4, 5–8 and 9–12.
     */
    public class Tabela 
    {
        private String despesa;
        private double vl_q1;
        private double vl_q2;
        private double vl_q3;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public double getVl_q1() {
            return vl_q1;
        }

        public void setVl_q1(double vl_q1) {
            this.vl_q1 = vl_q1;
        }

        public double getVl_q2() {
            return vl_q2;
        }

        public void setVl_q2(double vl_q2) {
            this.vl_q2 = vl_q2;
        }

        public double getVl_q3() {
            return vl_q3;
        }

        public void setVl_q3(double vl_q3) {
            this.vl_q3 = vl_q3;
        }
    }
}
