/*
 * Builds and shows a yearly report of revenue records (fichas) grouped by resource for the órgão
 * and fiscal year held in the static `AccountingDialogs` settings. The constructor stores the
 * optional resource filter and puts a progress dialog on screen; `exibirRelatorio` then calls
 * `getRelatorio`, which fetches the fichas and turns each one into a `Tabela` bean. To fill each
 * bean, `getRelatorio` runs four sum queries over one connection. `exibirRelatorio` then reads the
 * órgão header, fills the compiled Jasper template with the beans and opens the viewer. The
 * progress dialog created in the constructor is used by `getRelatorio` and closed at the end of
 * `exibirRelatorio`.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptReceitaRecursoAnual {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Empty means no filter; otherwise it is a complete `AND` clause appended to the `WHERE` of
     * the main query in `getRelatorio`.
     */
    private java.lang.String filtroAplicacao = "";

    /**
     * `idAplicacao` must not be null because `length()` is called on it. A non-empty value is
     * compared with the single character at position 3 (1-based SQL substring) of
     * `FH.ID_APLICACAO`, so only fichas whose application code has that character there are
     * listed.
     */
    public RptReceitaRecursoAnual(Acesso acesso, java.lang.String idAplicacao) {
        this.acesso = acesso;
        if (idAplicacao.length() > 0) {
            filtroAplicacao = " AND substring(FH.ID_APLICACAO from 3 for 1) = " + Util.quotarStr(idAplicacao);
        }

        // The dialog has no owner and gets its maximum later in `getRelatorio`. Painting it
        // through its own graphics draws it before the long-running queries block the thread.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        List lista = null;
        JRBeanCollectionDataSource relatorio = null;
        String sql;
        java.sql.ResultSet rs;
        java.lang.String municipio = null;
        java.lang.String estado = null;
        java.lang.String empresa = null;
        java.lang.String usuario_data = null;
        java.lang.String setor = null;

        // All per-row queries run here, before any header data is read, so the progress dialog
        // advances during this call.
        lista = RptReceitaRecursoAnual.this.getRelatorio();

        /* Instancia Classe de Relatório. */
        relatorio = new JRBeanCollectionDataSource(lista);

        /* Dados de conta */
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO"
                + " FROM CONTABIL_ORGAO"
                + " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Header data for the órgão; only city, state and coat-of-arms bytes are used, the `NOME`
        // column is read by the query but not used.
        rs = acesso.getQuery(sql);

        byte[] brasao = null;
        try {
            // If no órgão row exists, the read after `next()` throws and the handler only logs it,
            // so city, state and logo stay null and the report still runs.
            rs.next();
            municipio = rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);

            rs.getStatement().close();
        } catch (Exception e) {
            java.lang.System.out.println("Falha ao obter orgao. " + e);
        }

        javax.swing.ImageIcon icone = new javax.swing.ImageIcon();
        if (brasao != null) {
            icone.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao));
        }

        // `usuario_data` ends up as the reference name, " - ", and today's date in Brazilian
        // format; `empresa` itself is not put in the map, which uses the partner description
        // instead.
        empresa = AccountingDialogs.RefData.name + " - ";
        usuario_data = empresa;
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        java.util.Map mapa = new java.util.HashMap();
        mapa.put("municipio", municipio);
        // The `logo` parameter is only present when bytes were read, so the template receives no
        // logo key at all otherwise; `setor` is always null.
        if (brasao != null) {
            mapa.put("logo", icone.getImage());
        }
        mapa.put("empresa", AccountingDialogs.getPartnerDescription());
        mapa.put("usuario_data", usuario_data);
        mapa.put("estado", estado);
        mapa.put("setor", setor);
        mapa.put("exercicio", "EXERCÍCIO - " + AccountingDialogs.exercicio);

        net.sf.jasperreports.engine.JasperPrint print = null;
        try {
            // The template is loaded from the classpath; a missing resource or fill error lands in
            // the handler below, which shows an error dialog and logs the exception. Passing
            // `false` to `JasperViewer` keeps closing the viewer from exiting the JVM.
            print = net.sf.jasperreports.engine.JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/receita_recurso_anual.jasper"),
                    mapa, relatorio);
            new net.sf.jasperreports.view.JasperViewer(print, false).setVisible(true);
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            java.lang.System.out.println("Falha ao gerar relatorio. " + e);
        }

        progresso.dispose();
    }

    /**
     * The chain of inner joins climbs five parent levels above the ficha's own revenue row `D`, so
     * a ficha only appears when that whole chain exists and its application is in
     * `CONTABIL_RECURSO`. The code shown is that of the parent `S`, while the name is that of `D`.
     * Rows are ordered by application, so rows of one resource are contiguous.
     */
    public java.util.List getRelatorio() {
        Tabela tabela;
        List lista = new ArrayList();
        double totalrecurso = 0;

        /* Fichas de receita por recurso */
        String sql = "SELECT FH.ID_FICHA, S.ID_RECEITA, D.NOME, FH.ID_APLICACAO, RE.NOME\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + filtroAplicacao + "\n"
                + "ORDER BY FH.ID_APLICACAO, D.ID_RECEITA, FH.ID_FICHA";

        Vector v = acesso.getVector(sql);
        // The loop index runs from 0 to size−1, so the last row reaches the maximum exactly; an
        // empty result sets the maximum to -1.
        progresso.setMaxProgress(v.size() - 1);

        /* alimenta a tabela */
        Connection con = acesso.novaTransacao();
        // One connection serves every sum query in the loop. The inner `finally` closes it even
        // when a query fails, and the outer `catch` wraps an `SQLException` from the loop or from
        // `close()`.
        try {
            try {
                for (int i = 0; i < v.size(); i++) {
                    progresso.setProgress(i);

                    Object[] os = (Object[]) v.get(i);

                    tabela = new Tabela();

                    // Codes are masked for display only; the raw values in `os[0]` and `os[3]` are
                    // what the sum queries receive.
                    tabela.setId_receita(Util.mascarar("#.#.#.#.##.##", Util.extrairStr(os[1])));
                    tabela.setFicha(Util.extrairStr(os[0]));
                    tabela.setId_recurso(Util.mascarar("##.###.####", Util.extrairStr(os[3])));
                    tabela.setRecurso(Util.extrairStr(os[4]));

                    tabela.setNome(Util.extrairStr(os[2]));

                    double d1 = 0;
                    double d2 = 0;
                    double d3 = 0;

                    //Obtem o somatorio de valor orcado
                    d1 = somaOrcadoFicha(con, Util.extrairInteiro(os[0]));

                    // Budgeted amount goes to `valor3` and posted amount to `valor4`. `valor1` and
                    // `valor2` are never set here, so the template sees 0 for them.
                    tabela.setValor3(d1);

                    d2 = somaLancamentosFicha(con, Util.extrairInteiro(os[0]));
                    tabela.setValor4(d2);

                    // This is the posted total over every ficha of the row's application, so every
                    // row of one resource carries the same value. It uses the raw unmasked
                    // application code.
                    totalrecurso = somaLancamentosRecurso(con, Util.extrairStr(os[3]));
                    tabela.setTotalrecurso(totalrecurso);
                    // The órgão-wide posted total does not depend on the row; it is queried again
                    // on every iteration and serves as the divisor below.
                    d3 = somaLancamentosOrgao(con);

                    // This is a fraction, not a percent. For example, 1000 budgeted plus 250
                    // posted over an órgão total of 5000 gives 0.25. A zero total gives 0.
                    tabela.setPercentual(d3 == 0 ? 0 : (d1 + d2) / d3);

                    lista.add(tabela);
                }
            } finally {
                con.close();
            }
        } catch (SQLException ex) {
            // The wrapped exception is not caught in `exibirRelatorio`, so it propagates to the
            // caller of that method.
            throw new RuntimeException(ex);
        }

        return lista;
    }

    /**
     * Adds up postings of types `REO` and `ROA` for the configured órgão and year, limited to
     * fichas whose application exists in `CONTABIL_RECURSO`. The `WHERE` on `fd` columns drops
     * unmatched rows, so the left join acts as an inner join.
     */
    private double somaLancamentosOrgao(Connection con) throws SQLException {
        try {
            String sqlLanc = "";

            PreparedStatement ps = con.prepareStatement(""
                    + "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_APLICACAO \n"
                    + "where L.TIPO IN ('REO', 'ROA')\n"
                    + "and fd.ID_ORGAO = ? and fd.ID_EXERCICIO = ?");
            try {
                ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
                ps.setInt(2, AccountingDialogs.exercicio);

                ResultSet rs = ps.executeQuery();
                // An aggregate without `GROUP BY` returns exactly one row. With no matching
                // postings, `SUM` is NULL and `getDouble` turns it into 0.
                rs.next();

                return rs.getDouble(1);
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same posting sum as the órgão total, narrowed to fichas whose `ID_APLICACAO` equals
     * `idRecurso` exactly.
     */
    private double somaLancamentosRecurso(Connection con, String idRecurso) throws SQLException {
        try {
            PreparedStatement ps = con.prepareStatement(""
                    + "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA L\n"
                    + "inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "where L.TIPO IN ('REO', 'ROA')"
                    + "and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_APLICACAO = ? ");
            try {
                ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
                ps.setInt(2, AccountingDialogs.exercicio);
                ps.setString(3, idRecurso);

                ResultSet rs = ps.executeQuery();
                rs.next();

                return rs.getDouble(1);
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Posted `REO`/`ROA` amounts of one ficha in the configured órgão and year. The `SQLException`
     * is thrown to `getRelatorio`, which wraps it.
     */
    private double somaLancamentosFicha(Connection con, int idFicha) throws SQLException {
        String sqlLanc = "";
        PreparedStatement ps = con.prepareStatement(""
                + "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "where L.TIPO IN ('REO', 'ROA')"
                + "and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_FICHA = ? ");
        try {
            ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(2, AccountingDialogs.exercicio);
            ps.setInt(3, idFicha);

            ResultSet rs = ps.executeQuery();
            rs.next();

            return rs.getDouble(1);
        } finally {
            ps.close();
        }
    }

    /**
     * Budgeted value (`VL_ORCADA`) of one ficha, counted only when its application exists in
     * `CONTABIL_RECURSO`. If no row matches, the NULL sum reads as 0, so the percentage numerator
     * then carries only the posted part.
     */
    private double somaOrcadoFicha(Connection con, int idFicha) throws SQLException {
        String sqlFicha = "";
        sqlFicha = "select sum(fd.VL_ORCADA) from CONTABIL_FICHA_RECEITA fd\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_APLICACAO "
                + "where fd.ID_ORGAO = ? and fd.ID_EXERCICIO = ? and fd.ID_FICHA = ? ";

        PreparedStatement ps = con.prepareStatement(sqlFicha);
        try {
            ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(2, AccountingDialogs.exercicio);
            ps.setInt(3, idFicha);

            ResultSet rs = ps.executeQuery();
            rs.next();

            return rs.getDouble(1);
        } finally {
            ps.close();
        }
    }

    /**
     * Classe para alimentar o relatorio.
     */
    public class Tabela {
        /**
         * The report reads these values through the getters, so the getter names (`id_receita`,
         * `totalrecurso`, `valor3`, ...) are the field names the compiled template uses; renaming
         * a getter breaks that link. As an inner class, each instance is created from an outer
         * report instance.
         */
        private String idReceita, ficha, nome, recurso;
        private String idRecurso;
        private double valor1, valor2, valor3, valor4, totalRecurso, percentual;

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getId_receita() {
            return idReceita;
        }

        /**
         * Despite the parameter name, the value stored here is the masked revenue code.
         */
        public void setId_receita(String id_despesa) {
            this.idReceita = id_despesa;
        }

        public String getId_recurso() {
            return idRecurso;
        }

        public void setId_recurso(String recurso) {
            this.idRecurso = recurso;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getPercentual() {
            return percentual;
        }

        public void setPercentual(double perc) {
            this.percentual = perc;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getTotalrecurso() {
            return totalRecurso;
        }

        public void setTotalrecurso(double recurso) {
            this.totalRecurso = recurso;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor) {
            this.valor1 = valor;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor) {
            this.valor2 = valor;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor) {
            this.valor3 = valor;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor) {
            this.valor4 = valor;
        }
    }
}
