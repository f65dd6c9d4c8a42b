/*
 * Builds a month-by-month personnel-expense report for the current exercise and órgão, grouped by
 * expense subelement, for one of three phases: committed, liquidated or paid. parametrosRelatorio
 * reads the órgão row and fills the header values, including a title chosen by phase.
 * obterFonteDados first counts the matching fichas to set the progress total. It then lists the
 * distinct subelement codes starting with 319, plus 339036% and/or 33904712 when those flags are
 * set, and calls calcularValorMes twelve times per code. The phase and the two flags are fixed at
 * construction and shared by every query, and the connection is closed once the rows are built.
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

public class RptDespesaPessoalSubelemento extends ModeloAbstratoRelatorio {

    private Connection connection;
    /**
     * Chooses both the table summed in calcularValorMes and the title prefix put into "exercicio":
     * 1 means committed, 2 means liquidated, and any other value means paid.
     */
    private int phase;
    /**
     * When true, codes starting with 339036 are accepted in addition to the 319 prefix, in both
     * queries of obterFonteDados.
     */
    private boolean incluir339036;
    /**
     * When true, the single code 33904712 is accepted in addition to the 319 prefix, in both
     * queries of obterFonteDados.
     */
    private boolean incluir33904712;

    public RptDespesaPessoalSubelemento(Connection connection, int fase, boolean incluir339036, boolean incluir33904712) {
        // The base class receives 0 and the compiled report resource; the rows built by
        // obterFonteDados are bound to its fields by bean property name.
        super(0, "/rpt/despesapessoal.jasper");
        this.connection = connection;
        this.phase = fase;
        this.incluir339036 = incluir339036;
        this.incluir33904712 = incluir33904712;
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            Statement stt;
            ResultSet rst;
            String nome = null;
            String cidade = null;
            Object estado = null;
            byte[] brasao = null;
            Object img = null;
            Object secretaria = null;
            Object setor = null;

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            stt = connection.createStatement();
            rst = stt.executeQuery(sql);
            // Only the first row is read; if the configured órgão has no row, next() returns
            // false, the getString calls throw SQLException, and the catch rethrows it wrapped in
            // RuntimeException.
            rst.next();
            nome = rst.getString(1);
            cidade = rst.getString(3);
            estado = rst.getString(4);
            brasao = rst.getBytes(2);
            // Without a coat of arms the icon holds no image, so "logo" receives null rather than
            // a blank picture.
            img = new ImageIcon();
            if (brasao != null) {
                ((ImageIcon) img).setImage(Toolkit.getDefaultToolkit().createImage(brasao));
            }
            String cabecalho = AccountingDialogs.RefData.name + " - ";
            // Produces RefData.name, then " - ", then today's date as formatted by
            // Util.parseSqlToBrDate.
            String usuarioData = cabecalho + Util.parseSqlToBrDate(new Date());

            parametros.put("orgao", nome);
            parametros.put("logo", ((ImageIcon) img).getImage());
            parametros.put("empresa", AccountingDialogs.getPartnerDescription());
            parametros.put("usuario_data", usuarioData);
            // secretaria and setor are never assigned in this method, so these two keys always map
            // to null.
            parametros.put("secretaria", secretaria);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            // Title by phase: phase 2 gives " DESPESA LIQUIDADA - " followed by the exercício
            // number, and a phase of 0 or 3 falls into the last branch.
            if (phase == 1) {
                parametros.put("exercicio", " DESPESA EMEPNHADA - " + String.valueOf(AccountingDialogs.exercicio));
            } else if (phase == 2) {
                parametros.put("exercicio", " DESPESA LIQUIDADA - " + String.valueOf(AccountingDialogs.exercicio));
            } else {
                parametros.put("exercicio", " DESPESA PAGA - " + String.valueOf(AccountingDialogs.exercicio));
            }

            // Only the statement is closed here; the connection must stay open because
            // obterFonteDados still runs its queries on it.
            stt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected JRDataSource obterFonteDados() {
        Statement stt;
        ResultSet rst;
        String sql;
        List<Tabela> tabelas = new ArrayList<Tabela>();

        try {
            // Counts the budget fichas whose element code passes the same filter as the row query;
            // the count becomes the progress total that is advanced once per row below.
            sql = "select count(*) from CONTABIL_FICHA_DESPESA FD\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n";

            // além de 319%, inclui opcionalmente 339036% e 33904712
            if (incluir339036 && incluir33904712) {
                // The four branches cover every combination of the two flags and keep the same
                // three placeholders in the same order, so the binding below never changes.
                // Example: incluir339036 true and incluir33904712 false matches codes that start
                // with 319 or with 339036.
                sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%' or D.ID_DESPESA = '33904712') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            } else if (incluir339036 && incluir33904712 == false) {
                sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            } else if (incluir339036 == false && incluir33904712) {
                sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA = '33904712') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            } else {
                sql = sql + "where D.ID_DESPESA like ? and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            }

            // Placeholder 1 is the "319%" pattern, placeholder 2 the exercise and placeholder 3
            // the órgão id.
            stt = connection.prepareStatement(sql);
            ((PreparedStatement) stt).setString(1, "319%");
            ((PreparedStatement) stt).setInt(2, AccountingDialogs.exercicio);
            ((PreparedStatement) stt).setString(3, AccountingDialogs.ConfigData.idOrgao);
            rst = ((PreparedStatement) stt).executeQuery();
            // count(*) always yields exactly one row, with value 0 when nothing matches, so next()
            // always lands on a row.
            rst.next();
            setQuantidadeRegistro(rst.getInt(1));
            stt.close();

            // Draws the codes from commitments joined through ID_SUBELEMENTO rather than from
            // fichas, so only subelements with at least one commitment in the exercise produce a
            // row. distinct collapses repeated commitments into one row per code, labelled "code
            // name".
            sql = "select distinct D.ID_DESPESA, D.ID_DESPESA||' '||D.NOME AS DESPESA from CONTABIL_EMPENHO FD\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_SUBELEMENTO\n";

            // Same four-way filter as the count query, with the same placeholder order.
            if (incluir339036 && incluir33904712) {
                sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%' or D.ID_DESPESA = '33904712') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            } else if (incluir339036 && incluir33904712 == false) {
                sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA like '339036%') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            } else if (incluir339036 == false && incluir33904712) {
                sql = sql + "where (D.ID_DESPESA like ? or D.ID_DESPESA = '33904712') and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            } else {
                sql = sql + "where D.ID_DESPESA like ? and FD.ID_EXERCICIO = ? and FD.ID_ORGAO = ?";
            }

            stt = connection.prepareStatement(sql);
            ((PreparedStatement) stt).setString(1, "319%");
            ((PreparedStatement) stt).setInt(2, AccountingDialogs.exercicio);
            ((PreparedStatement) stt).setString(3, AccountingDialogs.ConfigData.idOrgao);
            rst = ((PreparedStatement) stt).executeQuery();
            // Each code costs twelve further queries, one per month, so N codes run 12×N sums.
            while (rst.next()) {
                Tabela tabela = new Tabela();
                tabela.setDespesa(rst.getString("DESPESA"));
                // The subelement code, not a ficha number, is what calcularValorMes receives as
                // its ficha argument.
                tabela.setVl_jan(calcularValorMes(1, rst.getString("ID_DESPESA")));
                tabela.setVl_fev(calcularValorMes(2, rst.getString("ID_DESPESA")));
                tabela.setVl_mar(calcularValorMes(3, rst.getString("ID_DESPESA")));
                tabela.setVl_abr(calcularValorMes(4, rst.getString("ID_DESPESA")));
                tabela.setVl_mai(calcularValorMes(5, rst.getString("ID_DESPESA")));
                tabela.setVl_jun(calcularValorMes(6, rst.getString("ID_DESPESA")));
                tabela.setVl_jul(calcularValorMes(7, rst.getString("ID_DESPESA")));
                tabela.setVl_ago(calcularValorMes(8, rst.getString("ID_DESPESA")));
                tabela.setVl_set(calcularValorMes(9, rst.getString("ID_DESPESA")));
                tabela.setVl_out(calcularValorMes(10, rst.getString("ID_DESPESA")));
                tabela.setVl_nov(calcularValorMes(11, rst.getString("ID_DESPESA")));
                tabela.setVl_dez(calcularValorMes(12, rst.getString("ID_DESPESA")));
                tabelas.add(tabela);
                super.incrementarProgresso();
            }
            // Closes the connection handed to the constructor, so this instance cannot run its
            // queries a second time.
            connection.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // JRBeanCollectionDataSource reads each Tabela through its getters, so getVl_jan is
        // exposed to the report as field "vl_jan". An empty list yields a report with no detail
        // rows.
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(tabelas);
        return dataSource;
    }

    // fase 1 = empenhado, 2 = liquidado, demais = pago
    private double calcularValorMes(int mes, String ficha) throws SQLException {
        String sql = "";
        PreparedStatement pstmt;
        ResultSet rst;
        double value = 0.0;

        if (phase == 1) {
            sql = "select sum(E.VALOR) from CONTABIL_EMPENHO E inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') and extract(month from E.DATA) = ? and D.ID_DESPESA = ? and E.ID_ORGAO = ? and E.ID_EXERCICIO = ?";
        } else if (phase == 2) {
            // The month is taken from the liquidation date, so a commitment made in March and
            // liquidated in May counts in May.
            sql = "select sum(L.VALOR) from CONTABIL_LIQUIDACAO L inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') and extract(month from L.DATA) = ? and D.ID_DESPESA = ? and E.ID_ORGAO = ? and E.ID_EXERCICIO = ?";
        } else {
            // Payments likewise count in the month of the payment date, not the month of the
            // commitment.
            sql = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') and extract(month from P.DATA) = ? and D.ID_DESPESA = ? and E.ID_ORGAO = ? and E.ID_EXERCICIO = ?";
        }

        pstmt = connection.prepareStatement(sql);
        // All three queries bind their parameters in the same order: month, code, órgão,
        // exercício.
        pstmt.setInt(1, mes);
        pstmt.setString(2, ficha);
        pstmt.setString(3, AccountingDialogs.ConfigData.idOrgao);
        pstmt.setInt(4, AccountingDialogs.exercicio);
        rst = pstmt.executeQuery();
        rst.next();
        // SUM returns SQL NULL when no rows match, and getDouble turns that into 0.0, so a month
        // without movement shows zero.
        value = rst.getDouble(1);
        // Closing the statement obtained from the result set also closes the result set.
        rst.getStatement().close();
        return value;
    }

    /**
     * One report row, holding the label and twelve monthly totals. The report binds to the
     * accessor names vl_jan through vl_dez, not to the longer private field names.
     */
    public class Tabela {

        private int ficha;
        private String despesa;
        private double valorJaneiro;
        private double valorFevereiro;
        private double valorMarco;
        private double valorAbril;
        private double valorMaio;
        private double valorJunho;
        private double valorJulho;
        private double valorAgosto;
        private double valorSetembro;
        private double valorOutubro;
        private double valorNovembro;
        private double valorDezembro;

        public double getVl_jan() {
            return valorJaneiro;
        }

        public void setVl_jan(double valor) {
            this.valorJaneiro = valor;
        }

        public double getVl_fev() {
            return valorFevereiro;
        }

        public void setVl_fev(double valor) {
            this.valorFevereiro = valor;
        }

        public double getVl_mar() {
            return valorMarco;
        }

        public void setVl_mar(double valor) {
            this.valorMarco = valor;
        }

        public double getVl_abr() {
            return valorAbril;
        }

        public void setVl_abr(double valor) {
            this.valorAbril = valor;
        }

        public double getVl_mai() {
            return valorMaio;
        }

        public void setVl_mai(double valor) {
            this.valorMaio = valor;
        }

        public double getVl_jun() {
            return valorJunho;
        }

        public void setVl_jun(double valor) {
            this.valorJunho = valor;
        }

        public double getVl_jul() {
            return valorJulho;
        }

        public void setVl_jul(double valor) {
            this.valorJulho = valor;
        }

        public double getVl_ago() {
            return valorAgosto;
        }

        public void setVl_ago(double valor) {
            this.valorAgosto = valor;
        }

        public double getVl_set() {
            return valorSetembro;
        }

        public void setVl_set(double valor) {
            this.valorSetembro = valor;
        }

        public double getVl_out() {
            return valorOutubro;
        }

        public void setVl_out(double valor) {
            this.valorOutubro = valor;
        }

        public double getVl_nov() {
            return valorNovembro;
        }

        public void setVl_nov(double valor) {
            this.valorNovembro = valor;
        }

        public double getVl_dez() {
            return valorDezembro;
        }

        public void setVl_dez(double valor) {
            this.valorDezembro = valor;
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
