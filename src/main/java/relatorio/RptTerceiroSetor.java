/*
 * Builds a JasperReports report of convenio movements over a date period and either previews it on
 * screen or sends it to the printer. The constructor stores the data access, the preview flag, the
 * filter query and the period, and shows a progress dialog at once. exibirRelatorio then calls
 * getRelatorio, which runs the filter query and turns each result row into a map, with one opening
 * row placed before the first. The helper methods add per-convenio totals, each through its own
 * query scoped to the configured organ and exercise. Finally the organ header is read, the report
 * is filled and shown or printed, and the progress dialog is disposed.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.awt.Window;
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

/**
 * The constructor must run first, because it creates the progress dialog that getRelatorio updates
 * and exibirRelatorio disposes.
 */
public class RptTerceiroSetor {

    private Acesso dataAccess;
    private DlgProgresso progressDialog;
    /**
     * Holds a complete SQL query, not a WHERE fragment: getRelatorio runs it through getMatrizPura
     * and reads the result columns by fixed position.
     */
    private String filter = "";
    private String subtitle = "";
    private String reserved = "";
    private Boolean preview = true;
    /**
     * Kept as text. The queries convert it with Util.parseSqlDate, and the raw text goes into the
     * "periodo" parameter, so both uses need the same format.
     */
    private String startDate;
    private String endDate;

    /**
     * The dialog is visible before any query runs. Its minimum is set here, but its maximum is
     * only set once getRelatorio knows the row count.
     */
    public RptTerceiroSetor(Window window, Acesso access, Boolean preview, String filter,String startDate, String endDate){
        this.dataAccess = access;
        this.preview = preview;
        this.filter = filter;
        this.subtitle = subtitle;
        this.progressDialog = new DlgProgresso(window);
        this.progressDialog.getLabel().setText("Preparando relatório...");
        this.progressDialog.setMinProgress(0);
        this.progressDialog.setVisible(true);
        // Paints the dialog immediately with its own Graphics, so the label shows before the
        // report work starts on the same thread.
        this.progressDialog.update(this.progressDialog.getGraphics());
        this.startDate = startDate;
        this.endDate   = endDate;
    }

    /**
     * Runs the whole report: row data first, then the organ header, then fill and output. The
     * progress dialog is closed at the end whether output worked or the fill failed.
     */
    public void exibirRelatorio()  {
        String setor = null;
        String estado = null;
        String orgao = null;

        // The rows are built before the header query, so the progress bar advances during the
        // slowest part of the work.
        List list = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(list);

        // Only columns 1, 2 and 4 (name, crest bytes and state) are read; the other selected
        // columns are not passed to the report.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rst = dataAccess.getQuery(sql);
        byte[] brasao = null;

        // If the organ has no row, next() yields no current row and getString throws. The catch
        // then leaves orgao, estado and brasao null, and the report is filled with null header
        // values and no logo.
        try {
            rst.next();
            orgao = rst.getString(1);
            estado = rst.getString(4);
            brasao = rst.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // A no-argument ImageIcon has no image, so "logo" is null unless crest bytes were read.
        ImageIcon image = new ImageIcon();
        if (brasao != null) {
            image.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        String usuario = AccountingDialogs.RefData.name + " - ";
        String usuarioData = usuario + Util.parseSqlToBrDate(new Date());

        Map params = new HashMap();
        params.put("orgao", orgao);
        params.put("logo", image.getImage());
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuarioData);
        params.put("estado", estado);
        // setor is never assigned in this method, so the report receives null for "setor".
        params.put("setor", setor);
        params.put("subtitulo", subtitle);
        // HashMap keeps the last put. For "empresa" and "usuario_data" the values set here
        // override those set above, so the usuarioData built earlier is never used.
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", Util.hoje() + " - " + AccountingDialogs.RefData.name);
        params.put("ano", String.valueOf(AccountingDialogs.exercicio));
        params.put("periodo", this.startDate + " - " + this.endDate);

        JasperPrint print = null;
        try {
            // The compiled template is loaded from the classpath. Any failure to load or fill it
            // falls into the catch below, which shows an error dialog instead of a report.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/relatorio_terceiro_setor.jasper"), params, dataSource);
            // Imprime o relatório na tela.
            if (preview) {
                // The false argument keeps the JVM running when the viewer window is closed.
                new JasperViewer(print, false).setVisible(true);
            } // Imprime o relatório no papel.
            else {
                // The progress dialog is hidden before printing. printReport with false prints at
                // once without opening a print dialog.
                this.progressDialog.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        this.progressDialog.dispose();
    }

    /**
     * Returns one map per row of the filter query, plus one opening row placed before the first
     * row only. So a result of 3 rows gives 4 maps, and an empty result gives an empty list.
     * Several columns are recomputed by helper queries on every row, so each row costs several
     * extra database calls.
     */
    public List getRelatorio() {
        List list = new ArrayList();
        Vector vector = dataAccess.getMatrizPura(filter);
        int primeiraOp = 1;
        // Progress indices run from 0 to size - 1, so that is the maximum. With an empty result it
        // becomes -1 and the loop does not run.
        progressDialog.setMaxProgress(vector.size() - 1);

        for (int i = 0; i < vector.size(); i++) {
            this.progressDialog.setProgress(i);
            Object[] dados = (Object[]) vector.get(i);
            // primeiraOp is cleared after the first iteration. Only the first row of the whole
            // result gets an opening row, even when the query returns rows from several convenios.
            if (primeiraOp == 1) { //No caso de ser a 1º OP
                Map map = new HashMap();
                map.put("convenio", Util.extrairStr(dados[0]));
                map.put("entidadeConv", Util.extrairStr(dados[1]));
                map.put("recursoTransfe", Util.extrairStr(dados[2]));
                map.put("finalidade", Util.extrairStr(dados[3]));
                map.put("tipoPessoa", "Fornecedor");
                map.put("recursoContrapartidade", Util.extrairStr(dados[5]));
                // The balance brought forward is the convenio's budget before the period minus its
                // payments before the period. For example, getsomaDotacao 50000 minus getSomaPagto
                // 20000 gives 30000.
                map.put("saldoAnterior", (this.getsomaDotacao(Util.extrairStr(dados[0]))) - this.getSomaPagto(Util.extrairStr(dados[0])));
                map.put("data", Util.parseSqlToBrDate(dados[6]));
                map.put("historico", "Valor Do Convenio");
                map.put("ficha", "");
                map.put("op", "");
                map.put("nDocumento", "");
                map.put("recurso", "");
                // The income of the opening row is the authorised convenio value plus all its
                // addenda. Expense is fixed at zero, so this row only adds.
                map.put("receita", getValorAutorizado(Util.extrairStr(dados[0])));
                map.put("despesa", 0.0);
                // Unlike income and expense, which come from the opening-row rules above, the
                // balance is taken as-is from column 14 of the first row.
                map.put("saldo", Util.extrairDouble(dados[14]));
                map.put("valorConvenio", Util.extrairDouble(dados[16]));
                // Committed and liquidated totals are per convenio, so every row of the same
                // convenio carries the same two values.
                map.put("empenho", getEmpenho(Util.extrairStr(dados[0])));
                map.put("liquidacao", getLiquidacao(Util.extrairStr(dados[0])));
                map.put("valorConvenente", Util.extrairDouble(dados[18]));
                list.add(map);
                primeiraOp = 0;
            }
            // Regular row: date, history, ficha, document, resource, income, expense and balance
            // come straight from the query columns.
            Map map = new HashMap();
            map.put("convenio", Util.extrairStr(dados[0]));
            map.put("entidadeConv", Util.extrairStr(dados[1]));
            map.put("recursoTransfe", Util.extrairStr(dados[2]));
            map.put("finalidade", Util.extrairStr(dados[3]));
            map.put("tipoPessoa", "Fornecedor");
            map.put("recursoContrapartidade", Util.extrairStr(dados[5]));
            map.put("saldoAnterior", (this.getsomaDotacao(Util.extrairStr(dados[0]))) - this.getSomaPagto(Util.extrairStr(dados[0])));
            map.put("data", Util.parseSqlToBrDate(dados[6]));
            map.put("historico", Util.extrairStr(dados[7]));
            map.put("ficha", Util.extrairStr(dados[8]));
            // Column 19 is passed to getOP as the empenho register id. A row with no matching
            // order gets an empty "op".
            map.put("op", getOP(Util.extrairStr(dados[19])));
            map.put("nDocumento", Util.extrairStr(dados[9]));
            map.put("recurso", Util.extrairStr(dados[11]));
              map.put("receita", Util.extrairDouble(dados[12]));
              map.put("despesa", Util.extrairDouble(dados[13]));
            map.put("saldo", Util.extrairDouble(dados[14]));
            map.put("valorConvenio", Util.extrairDouble(dados[16]));
            map.put("empenho", getEmpenho(Util.extrairStr(dados[0])));
            map.put("liquidacao", getLiquidacao(Util.extrairStr(dados[0])));
            map.put("valorConvenente", Util.extrairDouble(dados[18]));



            list.add(map);
        }
        return list;
    }

    /**
     * Sums the value of empenhos of types EMO and EOA that belong to the convenio and are dated
     * within the period. The LEFT JOIN to the ficha adds no filter of its own. Any failure,
     * including an empty result, returns 0.0.
     */
    public double getEmpenho(String registro) {
        try {
            String joinConv = "\nAND E.ID_CONVENIO = " + Util.quotarStr(registro);
            String sqlE = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E \n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                    + " AND E.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " AND " + Util.parseSqlDate(this.endDate)
                    + joinConv;

            return Util.extrairDouble(((Object[])dataAccess.getMatrizPura(sqlE).get(0))[0]);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Sums liquidation values whose empenho belongs to the convenio, is dated within the period
     * and has one of four expense types. The date tested is the empenho's, not the liquidation's.
     * There is no try here, so a query failure propagates out through getRelatorio.
     */
    public double getLiquidacao(String  idConvenio) {
        String joinConv = "\nAND E.ID_CONVENIO = " + Util.quotarStr(idConvenio);
        String sqlL = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND E.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " and " + Util.parseSqlDate(this.endDate)
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + joinConv;

        return Util.extrairDouble( ( (Object[]) dataAccess.getMatrizPura(sqlL).get(0))[0]);
    }

   

    /**
     * Adds two amounts. The first is expense credits dated before the period start; the second is
     * the budgeted value of each ficha that has an empenho of the convenio, with no date limit.
     * For example, credits of 1000 and 500 plus budgets of 20000 give 21500. Failures are not
     * caught.
     */
    public double getsomaDotacao(String idConvenio) {
         String joinConv = "\nAND E.ID_CONVENIO = " + Util.quotarStr(idConvenio);
        // DISTINCT is needed because the empenho join repeats a credit once for each matching
        // empenho. Without it, a ficha with three empenhos would count the same credit three
        // times.
        String sqlC = "SELECT DISTINCT c.ID_FICHA, c.VALOR FROM CONTABIL_CREDITO c \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = c.ID_FICHA AND FH.ID_ORGAO = c.ID_ORGAO AND FH.ID_EXERCICIO = c.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE c.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND c.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND c.DATA < " + Util.parseSqlDate(this.startDate)
                + joinConv;
        Vector vector = this.dataAccess.getMatrizPura(sqlC);
        double auxDotacao = 0;
        for (int i = 0; i < vector.size(); i++) {
            auxDotacao += Util.extrairDouble(((Object[]) vector.get(i))[1]);
        }
         // The same DISTINCT keeps each ficha's budget from being counted once per empenho.
         String sqlFd = "SELECT DISTINCT FH.ID_FICHA, FH.VL_ORCADA FROM CONTABIL_FICHA_DESPESA FH \n"
                            +"INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio+  joinConv;
          Vector vectord = this.dataAccess.getMatrizPura(sqlFd);
           double auxDotacaoFh = 0;
        for (int i = 0; i < vectord.size(); i++) {
            auxDotacaoFh += Util.extrairDouble(((Object[]) vectord.get(i))[1]);
        }
         return auxDotacaoFh + auxDotacao;

     
    }  
     /**
      * Sums empenhos of types REO and ROA in the period whose expense id starts with the four
      * characters '1325'. Errors return 0.0.
      */
     public double getsomaRendimento(String idConvenio) {
        try {
            
             String joinConv = "\nAND E.ID_CONVENIO = " + Util.quotarStr(idConvenio);
            String sqlE = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + " AND E.TIPO_DESPESA IN ('REO', 'ROA') and substring(d.ID_DESPESA from 1 for 4) = '1325' "
                    + " AND E.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " AND " + Util.parseSqlDate(this.endDate)
                    + joinConv;

            return Util.extrairDouble(((Object[])dataAccess.getMatrizPura(sqlE).get(0))[0]);
        } catch (Exception e) {
            return 0.0;
        }
    }



    /**
     * Metodo que retorna o somatorio dos pagamentos
     */
    public double getSomaPagto(String idConvenio) {
        // Only payments dated strictly before the period start are counted, which is why this
        // value feeds the balance brought forward. Errors return 0.0.
        try {
            String joinConv = "\nAND E.ID_CONVENIO = " + Util.quotarStr(idConvenio);
            String sqlP = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + " AND P.DATA < " + Util.parseSqlDate(this.startDate)
                    + joinConv;
            return Util.extrairDouble(((Object[])dataAccess.getMatrizPura(sqlP).get(0))[0]);
        } catch (Exception e) {
            return 0.0;
        }
    }


        /**
         * Looks up the payment order linked to an empenho and formats its id with
         * Util.Texto.strZero at length 5. With no matching order, get(0) throws and the catch
         * returns an empty string. With several orders, only the first row returned is used.
         */
        public String getOP(String idRegEmpenho) {
        String where = "\nwhere E.ID_REGEMPENHO = " + Util.quotarStr(idRegEmpenho)  ;
        String sqlE = "SELECT O.ID_ORDEM FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_ORDEM_ITEM O ON O.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + where;
        try {
        return Util.extrairStr( Util.Texto.strZero(  ((Object[]) dataAccess.getMatrizPura(sqlE).get(0))[0],5));
        }catch (Exception e) {
         return "";
        }
    }

    /**
     * Adds revenue-ficha credits dated in the period to the budgeted values of revenue fichas that
     * have convenio empenhos in the period. Both are summed over the empenho join, and any error
     * returns 0.0.
     */
    public double getDotacao(String idConvenio) {
        try {
           
            String joinConv = "\nAND E.ID_CONVENIO = " + Util.quotarStr(idConvenio);
            String sqlC = "SELECT SUM(c.VALOR) FROM CONTABIL_CREDITO c \n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = c.ID_FICHA AND FH.ID_ORGAO = c.ID_ORGAO AND FH.ID_EXERCICIO = c.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "WHERE c.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND c.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + " AND c.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " AND " + Util.parseSqlDate(this.endDate)
                    + joinConv;
            double aux = Util.extrairDouble(((Object[])dataAccess.getMatrizPura(sqlC).get(0))[0]);

            String sqlFd = "SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH \n"
                            +"INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio+"\n"
                + " AND E.DATA BETWEEN " + Util.parseSqlDate(this.startDate) + " AND " + Util.parseSqlDate(this.endDate)+  joinConv;
            return Util.extrairDouble(((Object[])dataAccess.getMatrizPura(sqlFd).get(0))[0]) + aux;
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Metodo que retorna o valor autorizado do convenio, somado ao do aditivo quando houver
     */
    public double getValorAutorizado(String idConvenio) {
        try {
            double valorConvenio;
            // The base value is read only for the configured organ and exercise. If the convenio
            // has no row there, get(0) throws and the method returns 0.0, even when addenda exist.
            String sqlCr = "SELECT CC.VALOR_CONVENENTE + VALOR_CONTRA  \n"
                    + "FROM CONTABIL_CONVENIO CC\n"
                    + "WHERE CC.ID_CONVENIO = " + Util.quotarStr(idConvenio)
                    + "\nAND CC.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nAND CC.ID_EXERCICIO = " + AccountingDialogs.exercicio;

            valorConvenio = Util.extrairDouble(((Object[])dataAccess.getMatrizPura(sqlCr).get(0))[0]);
            String sqlAd = "SELECT A.VL_CONTRAPARTIDA + A.VL_TRANSF\n"
                    + "FROM CONTABIL_CONVENIO_ADIT A\n"
                    + "WHERE A.ID_CONVENIO = " + Util.quotarStr(idConvenio)
                    + "\nAND A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

            // Addenda are filtered by organ only, not by exercise. Every row returned is
            // added. For example, 10000 plus 2000 gives 12000, and with no addendum the result is
            // 10000.
            Vector vectorTotal = dataAccess.getMatrizPura(sqlAd);
            if (vectorTotal.size() == 0) {
                return valorConvenio;
            }
            for (int i = 0; i < vectorTotal.size(); i++) {
                valorConvenio += Util.extrairDouble(((Object[]) vectorTotal.get(i))[0]);
            }
            return valorConvenio;
        } catch (Exception e) {
            return 0.0;
        }
    }
}
