/*
 * Builds a comparative report of revenue, committed and settled expense, and transfers for a date
 * range and a list of orgaos, then shows it in a viewer or sends it to the printer. The
 * constructor stores the filters, opens its own connection through acesso.novaTransacao() and
 * shows a progress dialog. exibirRelatorio reads the orgao header, calls getQuadro1 to fill the
 * totals, reads the signatures and fills the compiled Jasper template. getQuadro1 runs every sum
 * query on the shared connection and closes it afterwards, so the query methods work only before
 * that point and one instance produces one report.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptComparativo {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Connection owned by this instance and used only by the sum queries. getQuadro1 closes it
     * when all totals are read.
     */
    private java.sql.Connection conexao;
    // parametros do relatorio
    private Boolean visualizacao = true;
    /**
     * Both dates are concatenated unchanged into every BETWEEN clause, so they must already be
     * SQL-quoted literals.
     */
    private String dataInicial;
    private String dataFinal;
    /**
     * Pasted as-is inside IN (...), so it must be a ready-made comma-separated list of quoted ids.
     */
    private String orgaos;
    /**
     * Used by the sum queries, while the header and signature queries use
     * AccountingDialogs.exercicio instead.
     */
    private int exercicio;

    /**
     * Cria o relatorio comparativo. As datas devem vir ja quotadas para SQL e
     * orgaos e a lista usada na clausula IN.
     */
    public RptComparativo(Dialog parent, Acesso acesso, boolean visualizacao, String dataInicial, String dataFinal, int exercicio, String orgaos) {
        this.acesso = acesso;
        this.visualizacao = visualizacao;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.exercicio = exercicio;
        this.orgaos = orgaos;
        // conexao propria para as consultas dos quadros
        conexao = this.acesso.novaTransacao();
        // dialogo de progresso
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog's current contents immediately so the label appears before the queries
        // start.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Order matters: the header data and getQuadro1 totals must be in parameters before
     * fillReport. The signature query is read once for parameters and then run again to become the
     * data source.
     */
    public void exibirRelatorio() {
        java.sql.ResultSet rOrg = null;

        String cidade = null;
        String estado = null;
        String setorNome = null;
        String sqlOrgao;
        String nomeOrgao = null;

        sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        rOrg = acesso.getQuery(sqlOrgao);

        // brasao do orgao
        byte[] brasaoRelatorio = null;

        // If the orgao row is missing or the read fails, the error is only logged. The name, city,
        // state and brasao stay null and the report is still produced.
        try {
            rOrg.next();
            nomeOrgao = rOrg.getString(1);
            cidade = rOrg.getString(3);
            estado = rOrg.getString(4);
            brasaoRelatorio = rOrg.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Without a brasao the icon holds no image, so "logo" is passed as null.
        ImageIcon i = new ImageIcon();
        if (brasaoRelatorio != null) {
            i.setImage(Toolkit.getDefaultToolkit().createImage(brasaoRelatorio));
        }

        // Builds "<user name> - <date> <time>" from the current moment using the Util formatters.
        String usuario = AccountingDialogs.RefData.name + " - ";
        usuario = usuario + componente.Util.parseSqlToBrDate(new Date()) + " ";
        usuario = usuario + componente.Util.parseSqlToBrTime(new Date());

        Map parameters = new HashMap();
        parameters.put("nome", nomeOrgao);
        // desmascarar is given the quote character so the quoted dates can be formatted for
        // display, e.g. "PERÍODO: <start> À <end>".
        parameters.put("referencia", "PERÍODO: "
                + Util.parseSqlToBrDate(Util.desmascarar("'", dataInicial))
                + " À "
                + Util.parseSqlToBrDate(Util.desmascarar("'", dataFinal)));
        parameters.put("logo", i.getImage());
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", usuario);
        parameters.put("setor", setorNome);
        parameters.put("estado", estado);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // getQuadro1 wraps every failure in a RuntimeException. In that case the dialog is closed,
        // an error is shown and no report is filled.
        try {
            getQuadro1(parameters);
        } catch (RuntimeException e) {
            progresso.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
            return;
        }

        // If no exercicio row matches, the six signature parameters are simply absent from the
        // map.
        String sqlAssinatura = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3"
                + " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet rs = acesso.getQuery(sqlAssinatura);
        // The first pass copies the signature columns into parameters and leaves the cursor at the
        // end. The query is then run again so the data source gets a cursor positioned before the
        // first row.
        try {
            if (rs.next()) {
                String ASSINATURA1 = rs.getString("ASSINATURA1");
                String CARGO_ASSINA1 = rs.getString("CARGO_ASSINA1");
                String ASSINATURA2 = rs.getString("ASSINATURA2");
                String CARGO_ASSINA2 = rs.getString("CARGO_ASSINA2");
                String ASSINATURA3 = rs.getString("ASSINATURA3");
                String CARGO_ASSINA3 = rs.getString("CARGO_ASSINA3");
                
                parameters.put("assinatura1", ASSINATURA1);
                parameters.put("cargo_assina1", CARGO_ASSINA1);
                parameters.put("assinatura2", ASSINATURA2);
                parameters.put("cargo_assina2", CARGO_ASSINA2);
                parameters.put("assinatura3", ASSINATURA3);
                parameters.put("cargo_assina3", CARGO_ASSINA3);
            }

            // Close the first ResultSet
            rs.close();

            // Create a new ResultSet for JRResultSetDataSource
            rs = acesso.getQuery(sqlAssinatura);
        } catch (SQLException e) {
            // On a read error the signature parameters may be only partly set, and filling still
            // proceeds with whatever rs holds.
            e.printStackTrace();
        }

        JasperViewer viewer;
        JasperPrint preencher = null;
        try {

            // The report's detail rows come from the signature query. All totals arrive through
            // parameters.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(rs);
            preencher = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/gerenciamento.jasper"), parameters, jrRS);
            if (visualizacao == true) {
                viewer = new JasperViewer(preencher, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first. printReport with false sends the job
                // without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(preencher, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on both the viewer and printer paths and after a fill error. Only the getQuadro1
        // failure returns earlier.
        progresso.dispose();
    }

    /**
     * Fills the template keys: a1 and b1 hold the same ordinary revenue, a3 and b3 the same linked
     * revenue, a2 and a4 committed expense, b2 and b4 settled expense, and t1 net transfers.
     * Progress goes 1 of 2 before the queries and 2 of 2 after.
     */
    public void getQuadro1(Map parameters) {
        progresso.setMaxProgress(2);
        try {

            progresso.setProgress(1);
            double receitaOrdinaria = getReceita(true, orgaos);
            double receitaVinculada = getReceita(false, orgaos);
            // Transfers use only ConfigData.idOrgao, not the orgaos list the other sums use.
            double transferenciasFinanceiras = getTransferencia(AccountingDialogs.ConfigData.idOrgao);

            parameters.put("a1", receitaOrdinaria);
            parameters.put("a3", receitaVinculada);
            parameters.put("b1", receitaOrdinaria);
            parameters.put("b3", receitaVinculada);

            parameters.put("t1", transferenciasFinanceiras);

            double despesaEmpenhada = getEmpenhado(true, orgaos);
            double despesaVinculada = getEmpenhado(false, orgaos);

            parameters.put("a2", despesaEmpenhada);
            parameters.put("a4", despesaVinculada);

            double despesaLiquidada = getLiquidado(true, orgaos);
            double despesaLivreLiquidacao = getLiquidado(false, orgaos);

            parameters.put("b2", despesaLiquidada);
            parameters.put("b4", despesaLivreLiquidacao);

            progresso.setProgress(2);
            // After this, any further query on conexao fails, and that failure reaches the caller
            // as a RuntimeException.
            conexao.close();
        } catch (Exception e) {

            // Wraps checked and unchecked failures alike, so the caller needs to catch only
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * principal=true keeps fichas whose ID_APLICACAO starts with "01", false keeps all the others.
     * The two calls therefore split the EMO/EOA total without overlap. When no row matches, SUM
     * yields SQL NULL and getDouble returns 0, so an empty period gives 0.0 instead of failing.
     */
    public double getEmpenhado(boolean principal, String orgaos) {
        String filtro = "";
        String sql;
        double result = 0;
        java.sql.ResultSet rs = null;
        if (principal) {
            filtro = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '01'";
        } else {
            filtro = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '01'";
        }
        sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO in ("
                + orgaos + ")" + " AND E.ID_EXERCICIO = " + exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA') "
                + filtro + " AND E.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
        try {
            System.out.println(sql);
            // Closing the statement through rs.getStatement() also closes its ResultSet, so each
            // query releases its resources before the next one runs on the same connection.
            rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            result = rs.getDouble(1);
            rs.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        return result;
    }

    /**
     * Joins each liquidacao to its empenho and ficha and filters by the year of L.DATA, not by the
     * empenho's exercicio. A liquidacao in this year against an earlier empenho is therefore
     * counted. The sum also covers SEO/SOA types besides EMO/EOA.
     */
    public double getLiquidado(boolean principal, String orgaos) {
        String filtro = "";
        String sql;
        double result = 0;
        java.sql.ResultSet rs = null;
        if (principal) {
            filtro = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '01'";
        } else {
            filtro = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '01'";
        }
        sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO in (" + orgaos + ")"
                + " AND EXTRACT(YEAR FROM L.DATA) = " + exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + filtro + " AND L.DATA"
                + " BETWEEN " + dataInicial + " AND " + dataFinal;

        try {
            System.out.println(sql);
            rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            result = rs.getDouble(1);
            rs.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        return result;
    }

    /**
     * The WHERE tests FH columns, so lancamentos without a matching ficha are dropped, just as
     * with an inner join. Only REO/ROA types within the date range are summed.
     */
    public double getReceita(boolean principal, String orgaos) {
        String filtro = "";
        String sql;
        double result = 0;
        java.sql.ResultSet rs = null;
        if (principal) {
            filtro = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '01'";
        } else {
            filtro = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '01'";
        }
        sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L "
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                + "WHERE FH.ID_ORGAO in (" + orgaos + ")" + " AND FH.ID_EXERCICIO = " + exercicio
                + " AND L.TIPO IN ('REO', 'ROA') " + filtro + " AND L.DATA BETWEEN "
                + dataInicial + " AND " + dataFinal;

        try {
            rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            result = rs.getDouble(1);
            System.out.println(result);
            rs.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        return result;
    }

    /**
     * Net result = transfers recorded by the orgao to another destination, minus those from
     * another origin, plus extra-budget empenhos under ID_TITULO 6, minus extra-budget receipts
     * under that title. For example, 1000 out, 300 in, 200 empenhado and 50 received gives 1000 -
     * 300 + 200 - 50 = 850. filtro is always empty here.
     */
    public double getTransferencia(String orgao) {
        String filtro = "";
        String sql;
        double result = 0;
        java.sql.ResultSet rs1 = null;
        java.sql.ResultSet rs2 = null;

        sql = "SELECT SUM(L.VALOR) FROM CONTABIL_TRANSF_BANCARIA L WHERE L.ID_ORGAO = "
                + Util.quotarStr(orgao) + filtro + " AND L.ID_DESTINO <> " + Util.quotarStr(orgao) + " AND L.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
        String sql2 = "SELECT SUM(L.VALOR) FROM CONTABIL_TRANSF_BANCARIA L WHERE L.ID_ORGAO = "
                + Util.quotarStr(orgao) + filtro + " AND L.ID_ORIGEM <> " + Util.quotarStr(orgao) + " AND L.DATA BETWEEN " + dataInicial + " AND " + dataFinal;

        try {
            rs1 = conexao.createStatement().executeQuery(sql);
            rs1.next();
            double valor = rs1.getDouble(1);
            rs1.getStatement().close();
            rs2 = conexao.createStatement().executeQuery(sql2);
            rs2.next();
            // The first two sums are read in turn on separate statements, so rs1's statement is
            // closed before sql2 runs.
            result = valor - rs2.getDouble(1);
            rs2.getStatement().close();
            
            
            sql = "SELECT SUM(E.VALOR) FROM CONTABIL_FICHA_EXTRA FH\n" +
                "JOIN CONTABIL_EMPENHO E ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA "
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + filtro + " AND FH.ID_TITULO = 6" + " AND E.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
                rs1 = conexao.createStatement().executeQuery(sql);
                rs1.next();
                valor = rs1.getDouble(1);
                rs1.getStatement().close();
                // Each extra-budget sum reuses rs1 and closes its statement before the next query,
                // keeping at most one open statement at a time.
                result += valor;
         
             sql = "SELECT SUM(E.VALOR) FROM CONTABIL_FICHA_EXTRA FH\n" +
                "JOIN CONTABIL_LANCTO_RECEITA E ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA "
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + filtro + " AND FH.ID_TITULO = 6" + " AND E.DATA BETWEEN " + dataInicial + " AND " + dataFinal;
                rs1 = conexao.createStatement().executeQuery(sql);
                rs1.next();
                valor = rs1.getDouble(1);
                rs1.getStatement().close();
                result -= valor;
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        return result;
    }
}
