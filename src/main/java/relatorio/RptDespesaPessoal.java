/*
 * Builds a Jasper report with one row per parent expense account and twelve monthly totals for the
 * current exercise and organ. obterFonteDados first counts the matching CONTABIL_FICHA_DESPESA
 * rows to set the progress total. It then lists the distinct parents of the detail accounts that
 * match prefix 319% or any enabled extra prefix, and calls calcularValorMensal once per month for
 * each parent. calcularValorMensal picks the committed, processed or paid records according to
 * tipo and sums one month. All queries use the connection given to the constructor, which
 * obterFonteDados closes at its end, so any query made afterwards through this instance throws.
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

public class RptDespesaPessoal extends ModeloAbstratoRelatorio{

    private Connection connection;
    /**
     * Chooses the source of amounts: 1 reads CONTABIL_EMPENHO, 2 reads CONTABIL_LIQUIDACAO, and
     * any other value reads CONTABIL_PAGAMENTO in calcularValorMensal. parametrosRelatorio sets
     * the "exercicio" label only for 1, 2 and 3.
     */
    private int tipo;
    /**
     * Each flag adds an OR branch with its literal prefix to both queries in obterFonteDados. With
     * all three flags false, the filter is the 319% prefix alone.
     */
    private boolean incluirElemento339036;
    private boolean incluirElemento339047;
    private boolean incluirElemento339034;

    public RptDespesaPessoal(Connection connection, int tipo, boolean incluirElemento339036,
            boolean incluirElemento339047, boolean incluirElemento339034) {
        super(0,"/rpt/despesapessoal.jasper");

        this.connection = connection;
        this.tipo = tipo;
        this.incluirElemento339036 = incluirElemento339036;
        this.incluirElemento339047 = incluirElemento339047;
        this.incluirElemento339034 = incluirElemento339034;
    }

    /**
     * Fills the header parameters from the CONTABIL_ORGAO row whose ID_ORGAO equals
     * ConfigData.idOrgao. The result of rs.next() is not checked. With no matching row the reads
     * below throw, and the failure surfaces as a RuntimeException.
     */
    protected void parametrosRelatorio(Map map) {
        try {
            // secretaria and setor are never assigned, so both are put into the map as null.
            String secretaria = null, setor = null, estado = null,  cidade = null,  orgao = null;
            String usuario = AccountingDialogs.RefData.name + " - ";
            ImageIcon brasao = null;
            Statement st = null;
            ResultSet rs = null;

            // Columns are read by position below (1 NOME, 2 BRASAO, 3 CIDADE, 4 ESTADO), so the
            // select list must keep this order.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"";

            st   = connection.createStatement();
            rs   = st.executeQuery(sql);
            rs.next();

            orgao  = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);

            byte[] bufferBrasao = rs.getBytes(2);

            brasao = new ImageIcon();

            // With a null BRASAO the icon never receives an image, and "logo" gets the image of
            // that empty icon.
            if(bufferBrasao!=null)
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(bufferBrasao));

            usuario += Util.parseSqlToBrDate(new Date());
            map.put("orgao", orgao);
            map.put("logo",brasao.getImage());
            map.put("empresa", AccountingDialogs.getPartnerDescription());
            map.put("usuario_data", usuario);

            map.put("secretaria", secretaria);
            map.put("setor", setor);

            map.put("estado", estado);

            // Builds the label as the status word, " - " and the exercise year, for example "PAGA
            // - " plus the year for tipo 3. Any other tipo leaves "exercicio" out of the map.
            if (tipo == 1)
                map.put("exercicio", "EMPENHADA - " + AccountingDialogs.exercicio);
            else if (tipo == 2)
                map.put("exercicio", "PROCESSADA - " + AccountingDialogs.exercicio);
            else if (tipo == 3)
                map.put("exercicio", "PAGA - " + AccountingDialogs.exercicio);

            // Closing the statement also closes rs, as JDBC requires of a statement's open result
            // set.
            rs.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);

        }
    }

    /**
     * Runs two queries with the same WHERE shape: a count that sets the progress total, then the
     * list of distinct parent accounts that become report rows. Each row then costs twelve more
     * statements, so N parents run 2 + 12N queries in all, for example 62 for five parents.
     */
    protected JRDataSource obterFonteDados() {
        List fonteDados = new ArrayList();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sql = "select count(*) from CONTABIL_FICHA_DESPESA FD\n"
                        +"\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA"
                        +"\nwhere ";

                        // With no flag set, the filter is the bare prefix. Otherwise the
                        // parentheses group the prefix with the OR'd literals, so the exercise and
                        // organ conditions that follow apply to every branch. For example, with
                        // 339036 and 339034 on, the clause becomes "( D.ID_DESPESA like ? or
                        // D.ID_DESPESA like '339036%' or D.ID_DESPESA like '339034%' )".
                        if (!this.incluirElemento339036 && !this.incluirElemento339047 && !this.incluirElemento339034) {
                            sql += " D.ID_DESPESA like ?";
                        }else{
                            
                            sql += "( D.ID_DESPESA like ?";

                            if(this.incluirElemento339036)
                               sql +=" or D.ID_DESPESA like '339036%'";

                            if(this.incluirElemento339047)
                               sql +=" or D.ID_DESPESA like '339047%'";

                            if(this.incluirElemento339034)
                               sql +=" or D.ID_DESPESA like '339034%'";

                            sql +=" )";
                        }

                        // Placeholder order is fixed: 1 is the prefix, 2 is the exercise year
                        // (exercicio), 3 is the organ (ConfigData.idOrgao). The extra prefixes are
                        // SQL literals and add no placeholders.
                        sql += " and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";

            stmt = connection.prepareStatement(sql);
            stmt.setString(1, "319%");
            stmt.setInt(2, AccountingDialogs.exercicio);
            stmt.setString(3, AccountingDialogs.ConfigData.idOrgao);

            rs = stmt.executeQuery();
            // An aggregate count returns exactly one row, so the unchecked next() lands on it.
            rs.next();

            super.setQuantidadeRegistro(rs.getInt(1));

            stmt.close();

            // Joins each matching detail account D to its parent E through D.ID_PARENTE. distinct
            // collapses detail accounts that share a parent into one row, keyed by the parent's
            // ID_DESPESA, with DESPESA holding the parent's code and name separated by a space.
            sql = "select distinct E.ID_DESPESA, E.ID_DESPESA||' '||E.NOME AS DESPESA from CONTABIL_FICHA_DESPESA FD"

                    + "\n\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA"
                    + "\n\ninner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "where ";

                        if (!this.incluirElemento339036 && !this.incluirElemento339047 && !this.incluirElemento339034) {
                            sql += " D.ID_DESPESA like ?";
                        }else{

                            sql += "( D.ID_DESPESA like ?";

                            if(this.incluirElemento339036)
                               sql +=" or E.ID_DESPESA like '339036%'";

                            if(this.incluirElemento339047)
                               sql +=" or D.ID_DESPESA like '339047%'";

                            if(this.incluirElemento339034)
                               sql +=" or D.ID_DESPESA like '339034%'";

                            sql +=" )";
                        }
                        
                        sql+=" and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";

                        System.out.println(sql);

            // Binds in the same order as the count query: prefix, exercise, organ.
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, "319%");
            stmt.setInt(2, AccountingDialogs.exercicio);
            stmt.setString(3, AccountingDialogs.ConfigData.idOrgao);

            rs = stmt.executeQuery();

            while (rs.next()) {
                Tabela tbl = new Tabela();

                tbl.setDespesa(rs.getString("DESPESA"));
                // The parent's ID_DESPESA is passed for months 1 to 12. calcularValorMensal
                // compares it with EL, the parent of each record's account, so a month's total
                // covers every child account under that parent.
                tbl.setVl_jan(this.calcularValorMensal(1, rs.getString("ID_DESPESA")));
                tbl.setVl_fev(this.calcularValorMensal(2, rs.getString("ID_DESPESA")));
                tbl.setVl_mar(this.calcularValorMensal(3, rs.getString("ID_DESPESA")));
                tbl.setVl_abr(this.calcularValorMensal(4, rs.getString("ID_DESPESA")));
                tbl.setVl_mai(this.calcularValorMensal(5, rs.getString("ID_DESPESA")));
                tbl.setVl_jun(this.calcularValorMensal(6, rs.getString("ID_DESPESA")));
                tbl.setVl_jul(this.calcularValorMensal(7, rs.getString("ID_DESPESA")));
                tbl.setVl_ago(this.calcularValorMensal(8, rs.getString("ID_DESPESA")));
                tbl.setVl_set(this.calcularValorMensal(9, rs.getString("ID_DESPESA")));
                tbl.setVl_out(this.calcularValorMensal(10, rs.getString("ID_DESPESA")));
                tbl.setVl_nov(this.calcularValorMensal(11, rs.getString("ID_DESPESA")));
                tbl.setVl_dez(this.calcularValorMensal(12, rs.getString("ID_DESPESA")));

                fonteDados.add(tbl);
                super.incrementarProgresso();
            }
            
            // Closes the caller's connection. Statements prepared on it afterwards throw
            // SQLException.
            connection.close();

        } catch (SQLException e) {
            // Checked SQL failures, including those from calcularValorMensal, surface as
            // RuntimeException.
            throw new RuntimeException(e);

        }

        // JRBeanCollectionDataSource reads Tabela through its getters, so the template's field
        // names must match property names such as despesa and vl_jan.
        return new JRBeanCollectionDataSource(fonteDados);
    }

    /**
     * Returns the sum for one month of the exercise for one parent account, or 0.0 when nothing
     * matches, because sum() over no rows is SQL NULL and getDouble maps NULL to 0.
     */
    private double calcularValorMensal(int mes, String idDespesa) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        double valor = 0.00;

        String sql = "", subelemento = "";
        String extra = "";

        // o elemento 33904700 e filtrado pelo subelemento 33904712
        if (idDespesa.equals("33904700"))
            extra =  "and S.ID_DESPESA = ? and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ?";
        else
            extra = "and EL.ID_DESPESA = ? and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ?";


        // Every variant inner-joins the ficha, its account D, D's parent EL and the sub-element S
        // taken from E.ID_SUBELEMENTO. A record whose sub-element finds no account drops out even
        // when filtering by EL. Commitments accept only EMO and EOA, while the other two variants
        // also accept SEO and SOA.
        if (this.tipo == 1)
            sql = "select sum(E.VALOR) from CONTABIL_EMPENHO E "

                    +"inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"

                    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA S ON S.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') and extract(month from E.DATA) = ? " + extra;

        else if (this.tipo == 2)
            sql = "select sum(L.VALOR) from CONTABIL_LIQUIDACAO L "
                    +"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"

                    +"inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"

                    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "inner join CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_DESPESA S ON S.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') and extract(month from L.DATA) = ? " + extra;

        else
            sql = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P "
                        +"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"

                        +"inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"

                        + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                        + "inner join CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                        + "inner join CONTABIL_DESPESA S ON S.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                        + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') and extract(month from P.DATA) = ? " + extra;

            // Placeholder order is month, account id (for EL or S), organ, exercise. This follows
            // the order in extra, which puts organ before exercise, unlike obterFonteDados.
            stmt = connection.prepareStatement(sql);
            stmt.setInt(1, mes);

            // For parent 33904700 the bound value is 33904712, compared with S, so only that
            // sub-element's records are summed. Every other id is compared with EL as given.
            if (idDespesa.equals("33904700"))
                stmt.setString(2, "33904712");
            else
                stmt.setString(2, idDespesa);

            stmt.setString(3, AccountingDialogs.ConfigData.idOrgao);
            stmt.setInt(4, AccountingDialogs.exercicio);

            rs = stmt.executeQuery();
            // sum() always yields one row, so next() reaches the value even when it is NULL.
            rs.next();

            valor = rs.getDouble(1);

            rs.getStatement().close();


            return valor;
    }
    
    /**
     * One report row: the parent account text plus twelve monthly totals, each filled by
     * calcularValorMensal in obterFonteDados.
     */
    public class Tabela {
        private String despesa;
        private int ficha;
        private double vl_jan;
        private double vl_fev;
        private double vl_mar;
        private double vl_abr;
        private double vl_mai;
        private double vl_jun;
        private double vl_jul;
        private double vl_ago;
        private double vl_set;
        private double vl_out;
        private double vl_nov;
        private double vl_dez;

        public double getVl_jan() {
            return vl_jan;
        }

        public void setVl_jan(double vl_jan) {
            this.vl_jan = vl_jan;
        }

        public double getVl_fev() {
            return vl_fev;
        }

        public void setVl_fev(double vl_fev) {
            this.vl_fev = vl_fev;
        }

        public double getVl_mar() {
            return vl_mar;
        }

        public void setVl_mar(double vl_mar) {
            this.vl_mar = vl_mar;
        }

        public double getVl_abr() {
            return vl_abr;
        }

        public void setVl_abr(double vl_abr) {
            this.vl_abr = vl_abr;
        }

        public double getVl_mai() {
            return vl_mai;
        }

        public void setVl_mai(double vl_mai) {
            this.vl_mai = vl_mai;
        }

        public double getVl_jun() {
            return vl_jun;
        }

        public void setVl_jun(double vl_jun) {
            this.vl_jun = vl_jun;
        }

        public double getVl_jul() {
            return vl_jul;
        }

        public void setVl_jul(double vl_jul) {
            this.vl_jul = vl_jul;
        }

        public double getVl_ago() {
            return vl_ago;
        }

        public void setVl_ago(double vl_ago) {
            this.vl_ago = vl_ago;
        }

        public double getVl_set() {
            return vl_set;
        }

        public void setVl_set(double vl_set) {
            this.vl_set = vl_set;
        }

        public double getVl_out() {
            return vl_out;
        }

        public void setVl_out(double vl_out) {
            this.vl_out = vl_out;
        }

        public double getVl_nov() {
            return vl_nov;
        }

        public void setVl_nov(double vl_nov) {
            this.vl_nov = vl_nov;
        }

        public double getVl_dez() {
            return vl_dez;
        }

        public void setVl_dez(double vl_dez) {
            this.vl_dez = vl_dez;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }
    }
}
