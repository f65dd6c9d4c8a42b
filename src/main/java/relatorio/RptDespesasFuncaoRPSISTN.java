/*
 * Builds a Jasper report that lists, for each function/subfunction row returned by a
 * caller-supplied SQL, four payment totals in a date range. The totals are split by whether the
 * liquidation's account plan equals '212160201' and by the payment's ANULACAO flag. The
 * constructor stores the filters and opens a progress dialog. exibirRelatorio then calls
 * getRelatorio, which runs the main query and four SUM queries per row (getPagoProcessado,
 * getPagoNaoProcessado, getCanceladoProcessado, getCanceladoNaoProcessado) into Tabela beans. It
 * adds the organ header from CONTABIL_ORGAO, fills the compiled template, shows or prints it, and
 * disposes the dialog, so each instance serves one run.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptDespesasFuncaoRPSISTN {

    private Acesso acesso;
    private DlgProgresso progressDialog;
    /**
     * Main query; every row must carry at least four columns: column 0 is the function code and
     * column 2 the subfunction code, both used as filters, while columns 1 and 3 only feed the
     * labels.
     */
    private String sqlDespesas = "";
    private String titulo = "";
    private String subtitulo = "";
    private String tipoDespesas = "";
    private String tipoDespesaEmr = "";
    /**
     * True opens the report in a viewer window; false sends it straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * Both dates are concatenated into the BETWEEN clause without quoting, so the caller must pass
     * them already written as SQL literals.
     */
    private String dataInicial;
    private String dataFinal;
    private boolean opcao;
    /**
     * An empty string omits the extra IN filter; otherwise the text goes verbatim inside IN (...),
     * so it must be a comma-separated list of quoted codes. A null value throws at the equals
     * check in every sum query.
     */
    private String funcoesFiltro;

    /**
     * Shows the progress dialog at once, so a run is visibly under way before any query executes.
     */
    public RptDespesasFuncaoRPSISTN(Dialog dialog, Acesso acessoSistema, Boolean view, String sql1, String titulo, String subtitulo, String dataInicial, String dataFinal, boolean op, String funcoes) {
        this.acesso = acessoSistema;
        this.visualizar = view;
        this.sqlDespesas = sql1;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.opcao = op;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.funcoesFiltro = funcoes;
        progressDialog = new DlgProgresso(dialog, 0, 0);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        // Paints the dialog immediately instead of waiting for a later repaint, because the
        // queries that follow keep the thread busy.
        progressDialog.update(progressDialog.getGraphics());
        tipoDespesas = "'EMR', 'ERA', 'SER', 'SRA'";
        tipoDespesaEmr = "'EMR'";
    }

    /**
     * Entry point: builds the data first, then the header parameters, then fills and outputs the
     * report.
     */
    public synchronized void exibirRelatorio() {

        String nomeorgao = null,
                secretaria = null,
                setor = null,
                cidade = null,
                estado = null;

        // Runs before the header query, so the progress bar advances through the per-row sums
        // while the dialog is still open.
        List lista = getRelatorio();

        JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(lista);

        //Query para trazer o nome, cidade e estado do órgão logado.
        String orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        //Recebendo resultset com seus respectivos dados
        ResultSet rSet = acesso.getQuery(orgao);
        byte[] img = null;
        // Preenche variaveis 
        try {
            // The return value of next() is not checked; if the organ has no row, the getString
            // call throws, the catch logs it, and the header values stay null.
            rSet.next();
            nomeorgao = rSet.getString(1);
            cidade = rSet.getString(3);
            estado = rSet.getString(4);
            img = rSet.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        //Transformando o vetor de bytes em imagem 
        ImageIcon logo = new ImageIcon();
        // Without stored image bytes the icon has no image, so the logo parameter passed below is
        // null.
        if (img != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(img));
        }

        String usuario = AccountingDialogs.RefData.name;

        // Produces text such as "<user> - <formatted date>" for the report footer.
        String usuario_data = usuario + " - " + Util.parseSqlToBrDate(new Date());

        Map params = new HashMap();
        //adiciona o parâmetros
        params.put("orgao", nomeorgao);
        params.put("logo", logo.getImage());
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuario_data);
        params.put("secretaria", secretaria);
        params.put("setor", setor);
        params.put("estado", estado);
        // The template receives the exercise year as a string, not a number.
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        params.put("titulo", titulo);
        params.put("subtitulo", subtitulo);
        JasperPrint print = null;
        try {
            // Gera o relatório
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/despesasfuncaoRPSISTN.jasper"), params, dados);
            // Exibe o relatório            
            if (visualizar) {
                JasperViewer jrv = new JasperViewer(print, false);
                jrv.setVisible(true);
            } else {
                // The dialog is hidden before the print call, which runs without a print dialog
                // and goes to the default printer.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }

        // Reached on success and after a caught failure alike, so the dialog always closes.
        progressDialog.dispose();
    }

    /**
     * Turns each main-query row into one Tabela bean. Each row costs four extra queries, so N rows
     * mean 4N+1 database round trips.
     */
    public List getRelatorio() {
        Tabela linha;
        List lista = new ArrayList();
        String sendSql;
        double pagop;
        double pagonp;
        double canceladop;
        double canceladonp;

        //Envia o SQL
        sendSql = sqlDespesas;
        //Recebe o vetor resultado do SQL anterior
        Vector resultado = acesso.getVector(sendSql);

        // The progress index runs from 0 to size-1, so the maximum is size-1; an empty result sets
        // it to -1 and the loop never runs.
        progressDialog.setMaxProgress(resultado.size() - 1);
        for (int a = 0; a < resultado.size(); a++) {
            progressDialog.setProgress(a);
            linha = null;

            Object[] obj = (Object[]) resultado.get(a);

            //Instancia a linha do relatório
            linha = new Tabela();

            //Envia os dados referentes as despesas para o bean
            linha.setFuncao(Util.extrairStr(obj[0]) + " - " + Util.extrairStr(obj[1]));
            // For a row ("10", "Saúde", "301", "Atenção Básica") this gives funcao "10 - Saúde"
            // and recurso "10.301 Atenção Básica". Column 2 is appended as-is, without extrairStr.
            linha.setRecurso(Util.extrairStr(obj[0]) + "." + obj[2] + " " + Util.extrairStr(obj[3]));

            //Processado
            pagop = getPagoProcessado(Util.extrairStr(obj[0]), Util.extrairStr(obj[2]));
            //Não processado
            pagonp = getPagoNaoProcessado(Util.extrairStr(obj[0]), Util.extrairStr(obj[2]));
            //Cancelamento processado
            canceladop = getCanceladoProcessado(Util.extrairStr(obj[0]), Util.extrairStr(obj[2]));
            //Cancelamento Não processado
            canceladonp = getCanceladoNaoProcessado(Util.extrairStr(obj[0]), Util.extrairStr(obj[2]));

            //Seta os valores
            linha.setPagop(pagop);
            linha.setPagonp(pagonp);
            linha.setCanceladop(canceladop);
            linha.setCanceladonp(canceladonp);

            //Adiciona a lista
            lista.add(linha);
        }
        return lista;
    }

    /**
     * Sums non-annulled payments (ANULACAO = 'N') whose liquidation account plan is '212160201'.
     * The function joins here are LEFT, but the WHERE conditions on fu and sf drop rows where they
     * found nothing, so the rows kept match the INNER joins of the other three methods.
     */
    public double getPagoProcessado(String funcao, String subfuncao) {
        double xret = 0;
        String sendSql = "";

        sendSql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "LEFT join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "WHERE fu.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n"
                + "AND sf.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n"
                + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + (funcoesFiltro.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + funcoesFiltro + ")") + "\n"
                + "AND P.DATA BETWEEN " + dataInicial + " AND " + dataFinal + "\n"
                + "AND PC.ID_PLANO = '212160201' AND P.ANULACAO = 'N'\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";

        // SUM with no GROUP BY always returns exactly one row, so get(0) exists; when nothing
        // matches, its single column is SQL NULL.
        Vector v = acesso.getVector(sendSql);
        Object[] pagos;

        pagos = (Object[]) v.get(0);
        xret = Util.extrairDouble(pagos[0]);
        return xret;
    }

    /**
     * Same sum as getPagoProcessado but with ID_PLANO <> '212160201'. A payment with no
     * liquidation has a NULL plan, so it fails both = and <> and is counted in neither column.
     */
    public double getPagoNaoProcessado(String funcao, String subfuncao) {
        double xret = 0;
        String sendSql = "";

        sendSql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "WHERE fu.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n"
                + "AND sf.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n"
                + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + (funcoesFiltro.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + funcoesFiltro + ")") + "\n"
                + "AND P.DATA BETWEEN " + dataInicial + " AND " + dataFinal + "\n"
                + "AND PC.ID_PLANO <> '212160201' AND P.ANULACAO = 'N'\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";

        Vector v = acesso.getVector(sendSql);
        Object[] pagos;

        pagos = (Object[]) v.get(0);
        xret = Util.extrairDouble(pagos[0]);
        return xret;
    }

    /**
     * Sums annulment payments (ANULACAO = 'S') whose plan differs from '212160201'; pairs with
     * getPagoNaoProcessado.
     */
    public double getCanceladoNaoProcessado(String funcao, String subfuncao) {
        double xret = 0;
        String sendSql = "";

        sendSql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "WHERE fu.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n"
                + "AND sf.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n"
                + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + (funcoesFiltro.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + funcoesFiltro + ")") + "\n"
                + "AND P.DATA BETWEEN " + dataInicial + " AND " + dataFinal + "\n"
                + "AND PC.ID_PLANO <> '212160201' AND (P.ANULACAO = 'S')\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";

        Vector v = acesso.getVector(sendSql);
        Object[] pagos;

        pagos = (Object[]) v.get(0);
        xret = Util.extrairDouble(pagos[0]);
        return xret;
    }

    /**
     * Sums annulment payments (ANULACAO = 'S') on plan '212160201'; pairs with getPagoProcessado.
     */
    public double getCanceladoProcessado(String funcao, String subfuncao) {
        double xret = 0;
        String sendSql = "";

        sendSql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                + "WHERE fu.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n"
                + "AND sf.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n"
                + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + (funcoesFiltro.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + funcoesFiltro + ")") + "\n"
                + "AND P.DATA BETWEEN " + dataInicial + " AND " + dataFinal + "\n"
                + "AND PC.ID_PLANO = '212160201' AND (P.ANULACAO = 'S')\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')";

        Vector v = acesso.getVector(sendSql);
        Object[] pagos;

        pagos = (Object[]) v.get(0);
        xret = Util.extrairDouble(pagos[0]);
        return xret;
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters. The property names funcao,
     * recurso, pagop, pagonp, canceladop and canceladonp must match the template's field names, or
     * the fill fails.
     */
    public class Tabela {

        private String recurso;
        private String funcao;

        /**
         * Totals start at 0.0, and getRelatorio sets all four on every row before adding it to the
         * list.
         */
        private double pagonp;
        private double pagop;
        private double canceladonp;
        private double canceladop;

        public Tabela() {
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getCanceladonp() {
            return canceladonp;
        }

        public void setCanceladonp(double canceladonp) {
            this.canceladonp = canceladonp;
        }

        public double getCanceladop() {
            return canceladop;
        }

        public void setCanceladop(double canceladop) {
            this.canceladop = canceladop;
        }

        public double getPagonp() {
            return pagonp;
        }

        public void setPagonp(double pagonp) {
            this.pagonp = pagonp;
        }

        public double getPagop() {
            return pagop;
        }

        public void setPagop(double pagop) {
            this.pagop = pagop;
        }
    }

}
