/*
 * Builds a budget-execution report grouped by function, subfunction and program, fills a compiled
 * Jasper template with it, and either shows it in a viewer or sends it to the printer. The
 * constructor opens a progress dialog. exibirRelatorio calls getRelatorio, which runs the caller's
 * filter query and, for each row, asks the seven value methods for dotação, orçado, empenhado,
 * liquidado, pago and the two CRIANCA figures at function, subfunction and program level. Each
 * value method builds its own SQL on the shared Acesso, scoped to the body in
 * AccountingDialogs.ConfigData and the year in AccountingDialogs.exercicio. The dialog is created
 * in the constructor and disposed at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class Rpt2nivelPrograma {
    private Acesso access;
    private DlgProgresso progressDialog;
    /**
     * Holds a complete SQL statement, not a WHERE fragment; getRelatorio runs it as is and reads
     * its rows by column position.
     */
    private String filter = "";
    private String subtitle = "";
    private String label = "";
    /**
     * Unboxed with booleanValue in exibirRelatorio, so a null here throws there instead of
     * choosing a branch.
     */
    private Boolean preview = true;
    /**
     * Period bounds, converted with Util.parseSqlDate by every value method except getOrcada and
     * the second query of getDotacao.
     */
    private String startDate;
    private String endDate;

    public Rpt2nivelPrograma(Acesso access, Boolean preview, String filter, String subtitle, String startDate, String endDate) {
        this.access = access;
        this.preview = preview;
        this.filter = filter;
        this.subtitle = subtitle;
        // The dialog is shown and painted before any query runs, because the report work runs
        // afterwards on the same thread that calls exibirRelatorio.
        this.progressDialog = new DlgProgresso(null);
        this.progressDialog.getLabel().setText("Preparando relatório...");
        this.progressDialog.setMinProgress(0);
        this.progressDialog.setVisible(true);
        this.progressDialog.update(this.progressDialog.getGraphics());
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void exibirRelatorio() {
        String empresa = null;
        String orgao = null;
        // Rows are built first, while the progress dialog is still visible; the header query below
        // runs only after all per-row queries are done.
        List lista = this.getRelatorio();
        JRBeanCollectionDataSource fonte = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet res = this.access.getQuery(sql);
        byte[] brasao = null;
        try {
            // Only the first row is read. If the body is missing or the read fails, the message is
            // printed and orgao and brasao stay null, so the report still fills with an empty name
            // and no crest image.
            res.next();
            orgao = res.getString(1);
            res.getString(4);
            brasao = res.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no crest bytes the icon has no image, and the logo parameter is then null.
        ImageIcon iconBrasao = new ImageIcon();
        if (brasao != null) {
            iconBrasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        String usuario = AccountingDialogs.RefData.name + " - ";
        String usuarioData = usuario + Util.parseSqlToBrDate(new Date());
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("orgao", orgao);
        parametros.put("logo", iconBrasao.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("setor", empresa);
        parametros.put("subtitulo", this.subtitle);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", Util.hoje() + " - " + AccountingDialogs.RefData.name);
        parametros.put("ano", String.valueOf(AccountingDialogs.exercicio));
        JasperPrint jwp = null;
        try {
            // The compiled template is loaded from the classpath. Any failure while filling,
            // viewing or printing lands in the catch below.
            jwp = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/relatorioOCA2_programa.jasper"), parametros, fonte);
            if (this.preview.booleanValue()) {
                // The false argument keeps the viewer from exiting the application when it is
                // closed.
                new JasperViewer(jwp, false).setVisible(true);
            } else {
                this.progressDialog.setVisible(false);
                // The dialog is hidden first so it does not sit over the print job; false sends
                // the job straight to the default printer without a print dialog.
                JasperPrintManager.printReport(jwp, false);
            }
        }
        catch (Exception e) {
            // Message type 0 is JOptionPane.ERROR_MESSAGE.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", 0);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        // Runs after both success and a caught failure, but an exception thrown from getRelatorio
        // or the header lookup skips it.
        this.progressDialog.dispose();
    }

    /**
     * Each row of the filter result is read by position: 0 function label, 1 subfunction label, 2
     * subfunction id, 3 function id, 4 program label, 5 program id as an integer. Function and
     * subfunction totals are attached only to the first row of each run, so the filter must order
     * rows by function then subfunction. For example, rows (A,x), (A,x), (A,y), (B,y) get function
     * totals on rows 1 and 4 and subfunction totals on rows 1, 3 and 4.
     */
    public List getRelatorio() {
        ArrayList<Map<String, Object>> lista = new ArrayList<Map<String, Object>>();
        Vector v = this.access.getMatrizPura(this.filter);
        // The last index is size - 1, so the bar is full on the last row; with an empty result the
        // maximum becomes -1 and the loop never runs.
        this.progressDialog.setMaxProgress(v.size() - 1);
        String funcaoAnterior = "";
        String subAnterior = "";
        for (int i = 0; i < v.size(); ++i) {
            this.progressDialog.setProgress(i);
            Object[] linha = (Object[])v.get(i);
            Map<String, Object> parametro = new HashMap<String, Object>();
            parametro.put("funcao", Util.extrairStr(linha[0]));
            parametro.put("subfuncao", Util.extrairStr(linha[1]));
            parametro.put("programa", Util.extrairStr(linha[4]));
            // funcaoAnterior starts empty, so the first row gets function totals unless its own
            // function value is empty.
            if (!Util.extrairStr(linha[0]).equals(funcaoAnterior)) {
                // Prefix "F" filters on the parent function row, so these sums cover every
                // subfunction under the function id in column 3.
                parametro.put("dotacao", this.getDotacao(Util.extrairStr(linha[3]), "F", 0));
                parametro.put("orcado", this.getOrcada(Util.extrairStr(linha[3]), "F", 0));
                parametro.put("empenhado", this.getEmpenhado(Util.extrairStr(linha[3]), "F", 0));
                parametro.put("processado", this.getLiquidacao(Util.extrairStr(linha[3]), "F", 0));
                parametro.put("pago", this.getPagamentoF(Util.extrairStr(linha[3]), "F", 0));
                parametro.put("ocaNaoEx", this.getNaoExclusivoF(Util.extrairStr(linha[3]), "F", 0));
                // getExclusivoF takes an int id, hence extrairInteiro here where the other calls
                // pass the string form.
                parametro.put("ocaEx", this.getExclusivoF(Util.extrairInteiro(linha[3]), "F", 0));
            }
            // The subfunction check compares the name in column 1 together with the function name,
            // and keeps its totals on the first row of each run. The totals are then looked up by
            // the id in column 2.
            if (!Util.extrairStr(linha[1]).equals(subAnterior) || !Util.extrairStr(linha[0]).equals(funcaoAnterior)) {
                parametro.put("SubDotacao", this.getDotacao(Util.extrairStr(linha[2]), "S", 0));
                parametro.put("SubOrcado", this.getOrcada(Util.extrairStr(linha[2]), "S", 0));
                parametro.put("SubEmpenhado", this.getEmpenhado(Util.extrairStr(linha[2]), "S", 0));
                parametro.put("SubProcessado", this.getLiquidacao(Util.extrairStr(linha[2]), "S", 0));
                parametro.put("SubPago", this.getPagamentoF(Util.extrairStr(linha[2]), "S", 0));
                parametro.put("SubOcaNaoEx", this.getNaoExclusivoF(Util.extrairStr(linha[2]), "S", 0));
                parametro.put("SubOcaEx", this.getExclusivoF(Util.extrairInteiro(linha[2]), "S", 0));
            }
            // Program values reuse the subfunction id and add the program id. If column 5 extracts
            // to 0, the program filter is dropped and these values equal the subfunction totals of
            // that row.
            parametro.put("ProgDotacao", this.getDotacao(Util.extrairStr(linha[2]), "S", Util.extrairInteiro(linha[5])));
            parametro.put("ProgOrcado", this.getOrcada(Util.extrairStr(linha[2]), "S", Util.extrairInteiro(linha[5])));
            parametro.put("ProgEmpenhado", this.getEmpenhado(Util.extrairStr(linha[2]), "S", Util.extrairInteiro(linha[5])));
            parametro.put("ProgProcessado", this.getLiquidacao(Util.extrairStr(linha[2]), "S", Util.extrairInteiro(linha[5])));
            parametro.put("ProgPago", this.getPagamentoF(Util.extrairStr(linha[2]), "S", Util.extrairInteiro(linha[5])));
            parametro.put("ProgOcaNaoEx", this.getNaoExclusivoF(Util.extrairStr(linha[2]), "S", Util.extrairInteiro(linha[5])));
            parametro.put("ProgOcaEx", this.getExclusivoF(Util.extrairInteiro(linha[2]), "S", Util.extrairInteiro(linha[5])));
            // Updated only after the row is built, so both checks above compare against the
            // previous row.
            funcaoAnterior = Util.extrairStr(linha[0]);
            subAnterior = Util.extrairStr(linha[1]);
            lista.add(parametro);
        }
        return lista;
    }

    /**
     * Sums VL_ORCADA for the year with no date or TIPO_FICHA limit. Prefix "S" matches the ficha's
     * own subfunction; prefix "F" matches its parent via S.ID_PARENTE. campoFunc is placed into
     * the SQL unquoted, and a nonzero programa adds a program filter.
     */
    public double getOrcada(String campoFunc, String prefixo, int programa) {
        String filtroPrograma = "\nAND " + prefixo + ".ID_REGFUNCAO = " + campoFunc;
        if (programa != 0) {
            filtroPrograma = filtroPrograma + " AND FH.ID_PROGRAMA = " + programa;
        }
        String sql = "SELECT SUM(FH.VL_ORCADA)\nFROM CONTABIL_FICHA_DESPESA FH  \nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\nWHERE FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + filtroPrograma;
        Vector v = this.access.getMatrizPura(sql);
        // An aggregate without GROUP BY returns exactly one row, so index 0 exists even when
        // nothing matches.
        Object[] linha = (Object[])v.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Adds two sums under the same function and program filter: credits (CONTABIL_CREDITO) dated
     * inside the period, plus the VL_ORCADA of fichas of types O, S, E and X for the year. For
     * example, 1,000 budgeted plus 200 in period credits gives 1,200.
     */
    public double getDotacao(String campoFunc, String prefixo, int programa) {
        String filtroPrograma = "\nAND " + prefixo + ".ID_REGFUNCAO = " + campoFunc;
        if (programa != 0) {
            filtroPrograma = filtroPrograma + " AND FH.ID_PROGRAMA = " + programa;
        }
        String sql = "SELECT SUM(C.VALOR) ";
        sql = sql + " FROM CONTABIL_CREDITO C ";
        sql = sql + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO";
        sql = sql + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO";
        sql = sql + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE";
        sql = sql + " WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')";
        sql = sql + "\nand C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        sql = sql + " AND C.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " AND " + Util.parseSqlDate(this.endDate);
        sql = sql + filtroPrograma;
        Vector v = this.access.getMatrizPura(sql);
        Object[] linha = (Object[])v.get(0);
        double dotInicial = Util.extrairDouble(linha[0]);
        // This second query has no date restriction, so the budgeted amount counts in full
        // whatever period is chosen.
        sql = "SELECT SUM(FH.VL_ORCADA) ";
        sql = sql + "  FROM CONTABIL_FICHA_DESPESA FH";
        sql = sql + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO";
        sql = sql + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE";
        sql = sql + " WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')";
        sql = sql + "\nand FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        sql = sql + filtroPrograma;
        v = this.access.getMatrizPura(sql);
        linha = (Object[])v.get(0);
        dotInicial += Util.extrairDouble(linha[0]);
        return dotInicial;
    }

    /**
     * Sums payments whose own date falls in the period, not the commitment date, for commitments
     * of types EMO, EOA, SEO and SOA.
     */
    public double getPagamentoF(String campoFunc, String prefixo, int programa) {
        String where = "";
        String filtroPrograma = "\nAND " + prefixo + ".ID_REGFUNCAO = " + campoFunc;
        if (programa != 0) {
            filtroPrograma = filtroPrograma + " AND FH.ID_PROGRAMA = " + programa;
        }
        where = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO ";
        where = where + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO";
        where = where + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO";
        where = where + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE";
        where = where + "\nWHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        where = where + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
        where = where + " AND P.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " AND " + Util.parseSqlDate(this.endDate);
        String sql = where + filtroPrograma;
        Vector v = this.access.getMatrizPura(sql);
        Object[] linha = (Object[])v.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * The SELECT has no SUM, so it returns one row per liquidation, and the loop adds them up.
     * Each row is VL_EXCLUSIVO taken as a percentage of the liquidated value. For example, 25 on a
     * 400 liquidation gives 100. Only CRIANCA fichas with EXCLUSIVO 'N' or null count.
     */
    public double getNaoExclusivoF(String campoFunc, String prefixo, int programa) {
        String where = "";
        String filtroPrograma = "\nAND " + prefixo + ".ID_REGFUNCAO = " + campoFunc;
        if (programa != 0) {
            filtroPrograma = filtroPrograma + " AND FH.ID_PROGRAMA = " + programa;
        }
        where = "SELECT  (FH.VL_EXCLUSIVO * L.VALOR)/100 FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO ";
        where = where + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO";
        where = where + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE";
        where = where + "\nWHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.CRIANCA = 'S'";
        where = where + " AND (FH.EXCLUSIVO = 'N' OR FH.EXCLUSIVO IS NULL) ";
        where = where + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        where = where + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
        where = where + "\nAND L.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " and " + Util.parseSqlDate(this.endDate);
        String sql = where + filtroPrograma;
        ResultSet rs = this.access.getQuery(sql);
        double valor = 0.0;
        try {
            while (rs.next()) {
                // getDouble yields 0 for a SQL NULL product, so such rows add nothing.
                valor += rs.getDouble(1);
            }
        }
        catch (Exception e) {
        }
        return valor;
    }

    /**
     * The subfunction or function id arrives as an int and is quoted into the SQL. Fichas whose
     * EXCLUSIVO is null count only in getNaoExclusivoF.
     */
    public double getExclusivoF(int campoFunc, String prefixo, int programa) {
        // Unlike getNaoExclusivoF, this adds the full liquidated value of CRIANCA fichas marked
        // exclusive, with no percentage applied.
        String where = "";
        String filtroPrograma = "\nAND " + prefixo + ".ID_REGFUNCAO = " + Util.quotarStr(Integer.valueOf(campoFunc));
        if (programa != 0) {
            filtroPrograma = filtroPrograma + " AND FH.ID_PROGRAMA = " + programa;
        }
        where = "SELECT SUM(L.VALOR)FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO ";
        where = where + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO";
        where = where + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE";
        where = where + "\nWHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.CRIANCA = 'S'";
        where = where + " AND FH.EXCLUSIVO = 'S' ";
        where = where + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        where = where + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') ";
        where = where + " AND L.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " and " + Util.parseSqlDate(this.endDate);
        String sql = where + filtroPrograma;
        Vector v = this.access.getMatrizPura(sql);
        // The aggregate always returns one row, so the 0.0 fallback applies only if the query
        // layer returns no rows at all.
        if (v.size() > 0) {
            Object[] linha = (Object[])v.get(0);
            return Util.extrairDouble(linha[0]);
        }
        return 0.0;
    }

    /**
     * Sums commitment values dated in the period, restricted to types EMO and EOA only, narrower
     * than the four types the other execution methods accept. The inner join to CONTABIL_DESPESA
     * drops fichas with no matching expense row.
     */
    public double getEmpenhado(String campoFunc, String prefixo, int programa) {
        String where = "";
        String filtroPrograma = "\nAND " + prefixo + ".ID_REGFUNCAO = " + campoFunc;
        if (programa != 0) {
            filtroPrograma = filtroPrograma + " AND FH.ID_PROGRAMA = " + programa;
        }
        where = "SELECT SUM(E.VALOR)";
        where = where + "\nFROM CONTABIL_EMPENHO E";
        where = where + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO";
        where = where + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO";
        where = where + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE";
        where = where + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA";
        where = where + "\nWHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        where = where + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        where = where + "\nAND E.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " and " + Util.parseSqlDate(this.endDate);
        where = where + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')";
        String sql = where + filtroPrograma;
        Vector v = this.access.getMatrizPura(sql);
        Object[] linha = (Object[])v.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Sums liquidations that fall both in the period and in the exercise year, on commitments of
     * the four types. A period reaching outside the year counts only the dates inside that year.
     */
    public double getLiquidacao(String campoFunc, String prefixo, int programa) {
        String where = "";
        String filtroPrograma = "\nAND " + prefixo + ".ID_REGFUNCAO = " + campoFunc;
        if (programa != 0) {
            filtroPrograma = filtroPrograma + " AND FH.ID_PROGRAMA = " + programa;
        }
        where = "SELECT SUM(L.VALOR)";
        where = where + "\nFROM CONTABIL_LIQUIDACAO L";
        where = where + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO";
        where = where + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO";
        where = where + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO";
        where = where + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE";
        where = where + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA";
        where = where + "\nWHERE EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio;
        where = where + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        where = where + "\nAND L.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " and " + Util.parseSqlDate(this.endDate);
        where = where + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
        String sql = where + filtroPrograma;
        Vector v = this.access.getMatrizPura(sql);
        Object[] linha = (Object[])v.get(0);
        return Util.extrairDouble(linha[0]);
    }
}
