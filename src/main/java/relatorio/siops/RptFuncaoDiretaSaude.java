/*
 * Builds a report of budget and execution totals for expenses under function '10', broken down by
 * subfunction and by three subfunction groups, and either shows it in a viewer or sends it
 * straight to the printer. The constructor fixes the period, the organ list and an
 * application-code filter, and opens a progress dialog. exibirRelatorio then calls getDados, which
 * walks the subfunction list and calls the total and movement query methods; each appends the
 * shared filters to its SQL and returns one summed value. The resulting Despesa beans feed a
 * JRBeanCollectionDataSource, which fills the compiled report together with header parameters read
 * from an organ record. Any query failure becomes a RuntimeException, which exibirRelatorio turns
 * into an error message.
 */
package relatorio.siops;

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

/**
 * Each instance is meant for one run: the constructor shows the progress dialog and
 * exibirRelatorio disposes it on each of its exit paths, so exibirRelatorio is called once per
 * instance.
 */
public class RptFuncaoDiretaSaude {
    private Acesso acesso;
    private DlgProgresso progresso;
    private String orgaoSelecionado = "";
    private String filtroAdicional = "";
    private Boolean visualizar = true;
    /**
     * Spliced verbatim into every "IN (...)" clause, so it must already be a comma-separated list
     * written as SQL values; an empty string produces the text "IN ()".
     */
    private String idsOrgao = "";
    /**
     * Period bounds, kept as given for the report header and passed through Util.brToJavaDate and
     * quoted before use in the BETWEEN clauses of the commitment, liquidation, payment and credit
     * queries; the budget queries ignore them.
     */
    private String dataInicial = "";
    private String dataFinal= "";
    /**
     * SQL fragment that begins with a newline and AND and is appended to every query, restricting
     * fh.ID_APLICACAO by prefix. Because it refers to alias fh, every query that uses it must join
     * CONTABIL_FICHA_DESPESA as fh.
     */
    private String filtroAplicacao = "";

    /**
     * Report row bean. JRBeanCollectionDataSource reads it through its getters, so the property
     * names must match the fields declared in the compiled report. val1 to val5 hold the totals of
     * the row's subfunction group and val11 to val51 hold those of the subfunction alone: 5 is
     * budget plus credits, 4 committed, 3 liquidated, 2 paid and 1 next-year budget.
     */
    public class Despesa {
        /**
         * Group label chosen in getDados from the first digit of the subfunction code; rows with
         * the same label carry the same val1 to val5.
         */
        private String funcao;
        /**
         * Subfunction code and name joined by " - ".
         */
        private String subfuncao;
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;
        private double val11;
        private double val21;
        private double val31;
        private double val41;
        private double val51;

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal11() {
            return val11;
        }

        public void setVal11(double val11) {
            this.val11 = val11;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal21() {
            return val21;
        }

        public void setVal21(double val21) {
            this.val21 = val21;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal31() {
            return val31;
        }

        public void setVal31(double val31) {
            this.val31 = val31;
        }

        public double getVal4() {
            return val4;
        }

        public void setVal4(double val4) {
            this.val4 = val4;
        }

        public double getVal41() {
            return val41;
        }

        public void setVal41(double val41) {
            this.val41 = val41;
        }

        public double getVal5() {
            return val5;
        }

        public void setVal5(double val5) {
            this.val5 = val5;
        }

        public double getVal51() {
            return val51;
        }

        public void setVal51(double val51) {
            this.val51 = val51;
        }
    }

    /**
     * id becomes the organ list used in every query, data1 and data2 are the period bounds, and
     * geral widens the application filter from one prefix to three.
     */
    public RptFuncaoDiretaSaude(Dialog owner, Acesso acesso, String idOrgao,
            Boolean visualizarRelatorio, String id, String data1, String data2, boolean geral) {
        this.acesso = acesso;
        this.orgaoSelecionado = idOrgao;
        this.visualizar = visualizarRelatorio;
        this.idsOrgao = id;
        this.dataInicial = data1;
        this.dataFinal = data2;
        // The three LIKE conditions are wrapped in parentheses so the ORs stay grouped and do not
        // break the surrounding AND chain of each query.
        if (geral){
            this.filtroAplicacao = "\nAND (fh.ID_APLICACAO LIKE '013%'\n" +
                                    "OR fh.ID_APLICACAO LIKE '023%'\n" +
                                    "OR fh.ID_APLICACAO LIKE '053%')";
        }
        else{
            this.filtroAplicacao = "\nAND fh.ID_APLICACAO LIKE '013%'";
        }
        // Created with range 0..0; getDados sets the maximum once the number of subfunction rows
        // is known.
        progresso = new DlgProgresso(owner, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces an immediate paint so the label shows before the caller goes on to the queries.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Fetches the rows first, so a query failure stops the run before any header lookup or report
     * fill; then loads header data, fills the report, and shows or prints it.
     */
    public void exibirRelatorio() {
        java.io.InputStream relatorio = null;
        Object img = null;
        Object iconeEmpresa = null;
        String nomeOrgao = "";
        String municipio = "";
        String estado = "";
        String identificacao = "";
        byte[] imgb = null;

        List lista;
        // getDados wraps every SQL failure in a RuntimeException, and a bad subfunction code also
        // throws unchecked; catching it here disposes the progress dialog and reports the error
        // instead of leaving the dialog open.
        try {
            lista = getDados();
        } catch (RuntimeException e) {
            progresso.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
            return;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "";

        // Current date, formatted by Util.parseSqlToBrDate, for the usuario_data parameter.
        String dataAtual = "" + Util.parseSqlToBrDate(new Date());

        // Header data always comes from the organ with ID "020000", whatever organs idsOrgao
        // lists.
        sql =   "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n" +
                "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr("020000");

        ResultSet rs = acesso.getQuery(sql);
        try {
            // If no row is found, the getString call after the failed next throws and is caught
            // below, so municipio and estado stay empty and the report still fills.
            rs.next();
            identificacao = Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2);
            imgb = rs.getBytes(3);
            municipio = rs.getString(4);
            estado = rs.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Without image bytes the icon holds no image, so the logo parameter is null.
        ImageIcon icon = new ImageIcon();
        if (imgb != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(imgb));  
        }

        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("municipio", municipio);
        parametros.put("estado", estado);
        parametros.put("logo", icon.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", dataAtual);
        // The period text is passed under the key "orgao" as "PERÍODO: " followed by the start, "
        // à " and the end, exactly as they were given to the constructor.
        parametros.put("orgao", "PERÍODO: " + dataInicial + " à "+ dataFinal);
        if (imgb != null){
            parametros.put("img", iconeEmpresa);
        }

        JasperPrint impressao = null;

        try {
            // The compiled report is read from the classpath; if it is missing the stream is null,
            // fillReport throws, and the catch below shows the error.
            relatorio = getClass().getResourceAsStream("/rpt/funcaosaude.jasper");
            impressao = JasperFillManager.fillReport(relatorio, parametros, ds);
            if (visualizar){
                // The false argument keeps JasperViewer from exiting the application when its
                // window is closed.
                new JasperViewer(impressao, false).setVisible(true);
            }
            else{
                progresso.setVisible(false);
                // The progress dialog is hidden before printing so it does not cover the output;
                // false prints directly without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after both a successful fill and a failed one, so the dialog is always closed on
        // these paths.
        progresso.dispose();
    }

    /**
     * Returns Despesa rows in ascending subfunction order, each carrying its group's totals and
     * its own subfunction totals, querying each group and each subfunction only when the key
     * changes from the previous row.
     */
    public List getDados() {
        List dados = new ArrayList();

        // Columns are 0 function ID, 1 function name, 2 subfunction code and 3 subfunction name. A
        // subfunction is a CONTABIL_FUNCAO row whose ID_PARENTE points to the function's
        // ID_REGFUNCAO, and rows come in descending subfunction order.
        Vector v = acesso.getVector(
                "select distinct fu.ID_FUNCAO, fu.NOME AS FUNCAO,\n" +
                "sf.ID_FUNCAO, sf.NOME AS SUBFUNCAO\n" +
                "from CONTABIL_FUNCAO fu\n" +
                "inner join CONTABIL_FUNCAO sf on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
              + "where fu.ID_FUNCAO in ('10') \n"
              + "order by 1 DESC, 3 DESC");
        System.out.println(v.size());
        // Progress runs from 0 to size - 1 to match the loop index. With no rows the maximum
        // becomes -1, the loop does not run and an empty list is returned.
        progresso.setMaxProgress(v.size() - 1);

        // Index 0 keeps the current group's totals and index 1 the current subfunction's, so later
        // rows with the same key reuse them without new queries.
        double[] cols5 = new double[3];
        double[] cols4 = new double[3];
        double[] cols3 = new double[3];
        double[] cols2 = new double[3];
        double[] cols1 = new double[3];
        // comparadores[0] holds the last group label and comparadores[2] the last subfunction
        // code. Both start null, so the first row always runs the queries.
        String[] comparadores = new String[3];

        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Despesa despesa = new Despesa();
            Object[] linha = (Object[]) v.get(i);
            // Code "122" starts with '1' and gets "001 - ...", "301" gets "002 - ...", and any
            // other first digit, such as "421", gets "003 - ...". An empty code makes substring
            // throw StringIndexOutOfBoundsException, which exibirRelatorio catches.
            if (Util.extrairStr(linha[2]).substring(0, 1).equals("1")){
                despesa.setFuncao("001 - SUBFUNÇÕES ADMINISTRATIVAS");
            }else if (Util.extrairStr(linha[2]).substring(0, 1).equals("3")){
                despesa.setFuncao("002 - SUBFUNÇÕES VINCULADAS");
            }else{
                despesa.setFuncao("003 - INFORMAÇÕES COMPLEMENTARES");
            }
            despesa.setSubfuncao(Util.extrairStr(linha[2]) + " - " + Util.extrairStr(linha[3]));

            // Because rows arrive in descending order, all codes starting with 3 form one block
            // and share one set of group queries. The third group's codes starting with 4 and
            // those starting with 2 fall on either side of that block, so that group is queried
            // twice with the same filter and gets the same values.
            if (!despesa.getFuncao().equals(comparadores[0])) {
                double val = getTotalMovimento(Util.extrairStr(linha[2]));
                // Budget for the current exercicio plus credits in the period: for example, a
                // budget of 1000 and credits of 200 give val5 = 1200.
                cols5[0] = totalOrcadoSubfuncao(Util.extrairStr(linha[2]), AccountingDialogs.exercicio) + val;
                cols4[0] = totalEmpenhadoSubfuncao(Util.extrairStr(linha[2]));
                cols3[0] = totalLiquidadoSubfuncao(Util.extrairStr(linha[2]));
                cols2[0] = totalPagoSubfuncao(Util.extrairStr(linha[2]));
                // Next-year figure: budget only for exercicio + 1, with no credit movement added.
                cols1[0] = totalOrcadoSubfuncao(Util.extrairStr(linha[2]), AccountingDialogs.exercicio + 1);
                comparadores[0] = Util.extrairStr(despesa.getFuncao());
                despesa.setVal5(cols5[0]);
                despesa.setVal4(cols4[0]);
                despesa.setVal3(cols3[0]);
                despesa.setVal2(cols2[0]);
                despesa.setVal1(cols1[0]);
            } else {
                despesa.setVal5(cols5[0]);
                despesa.setVal4(cols4[0]);
                despesa.setVal3(cols3[0]);
                despesa.setVal2(cols2[0]);
                despesa.setVal1(cols1[0]);
            }

            // Subfunction totals are keyed by the exact code, and level 2 makes each query filter
            // on sf.ID_FUNCAO instead of the function.
            if (!linha[2].toString().equals(comparadores[2])) {
                double val = getMovimento(Util.extrairStr(linha[2]), 2);
                cols5[1] = totalOrcado(Util.extrairStr(linha[2]), AccountingDialogs.exercicio, 2) + val;
                cols4[1] = totalEmpenhado(Util.extrairStr(linha[2]), 2);
                cols3[1] = totalLiquidado(Util.extrairStr(linha[2]), 2);
                cols2[1] = totalPago(Util.extrairStr(linha[2]), 2);
                cols1[1] = totalOrcado(Util.extrairStr(linha[2]), AccountingDialogs.exercicio + 1, 2);
                comparadores[2] = linha[2].toString();
                despesa.setVal51(cols5[1]);
                despesa.setVal41(cols4[1]);
                despesa.setVal31(cols3[1]);
                despesa.setVal21(cols2[1]);
                despesa.setVal11(cols1[1]);
            } else {
                despesa.setVal51(cols5[1]);
                despesa.setVal41(cols4[1]);
                despesa.setVal31(cols3[1]);
                despesa.setVal21(cols2[1]);
                despesa.setVal11(cols1[1]);
            }
            // Inserting at index 0 reverses the descending query order: codes 302, 301 and 122 end
            // up in the list as 122, 301 and 302.
            dados.add(0, despesa);
        }
        return dados;
    }

    /**
     * Sums E.VALOR of commitments of types EMO and EOA dated in the period, in the current
     * exercicio and listed organs, under function '10'. tipo 1 filters on the function code and
     * any other value on the subfunction code.
     */
    private double totalEmpenhado(String id, int tipo) {

        String where = "";
        double total = 0;
        String filtro;

        if (tipo == 1){
            filtro = "\nand fu.ID_FUNCAO = " + Util.quotarStr(id);
        }else{
            filtro = "\nand sf.ID_FUNCAO = " + Util.quotarStr(id);
        }

        where = "select sum(E.VALOR) AS TOTAL \n" +
                "from CONTABIL_EMPENHO E \n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n" +
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                "where e.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and e.TIPO_DESPESA IN ('EMO', 'EOA') and fu.ID_FUNCAO = '10' " + filtro + filtroAplicacao +"\n" +
                "and e.DATA between " + Util.quotarStr(Util.brToJavaDate(dataInicial)) + " and " + Util.quotarStr(Util.brToJavaDate(dataFinal)) + "\n" +
                "and e.ID_ORGAO IN (" + idsOrgao + ")";
        
        // SUM over no matching rows returns SQL NULL, which getDouble reads as 0, so an empty
        // match yields 0.0 rather than an error.
        ResultSet rs = acesso.getQuery(where);
        try {
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
            // Rethrown unchecked with the cause attached, so the failure reaches exibirRelatorio
            // through getDados and stops the whole report.
            throw new RuntimeException("Falha ao obter Total. " + e, e);
        }
        return total;
    }

    /**
     * Sums VL_ORCADA of expense records for the given exercicio with no date filter, which gives
     * an annual amount; getDados calls it for exercicio and for exercicio + 1.
     */
    private double totalOrcado(String id, int exercicio, int nivel) {
        String where = "";
        double total = 0;
        String filtro;

        if (nivel == 1){
            filtro = "\nand fu.ID_FUNCAO = " + Util.quotarStr(id);
        }else{
            filtro = "\nand sf.ID_FUNCAO = " + Util.quotarStr(id);
        }

        where = "select sum(fh.VL_ORCADA) AS TOTAL \n" +
                "from CONTABIL_FICHA_DESPESA fh \n" +
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fu.ID_FUNCAO = '10' " + filtro + filtroAplicacao + "\n" +
                "and fh.ID_ORGAO IN (" + idsOrgao + ")";
        
        // No matching records give 0.0, as in totalEmpenhado; any failure is rethrown unchecked.
        ResultSet rs = acesso.getQuery(where);
        try {
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
            throw new RuntimeException("Falha ao obter Total. " + e, e);
        }
        return total;
    }

//GERA O TOTAL DE MOVIMENTOS DAS FICHAS FILTRADAS
    public double getMovimento(String id, int nivel) {
        // Sums CONTABIL_CREDITO values dated in the period and belonging to the current exercicio,
        // limited to records of types O, S, E and X. nivel chooses a function or a subfunction
        // filter as in the other methods, and getDados adds the result to the current budget.
        double total = 0;
        String where = "";
        String filtro;

        if (nivel == 1){
            filtro = "\nand fu.ID_FUNCAO = " + Util.quotarStr(id);
        }else{
            filtro = "\nand sf.ID_FUNCAO = " + Util.quotarStr(id);
        }

        where =   "SELECT SUM(CR.VALOR)\n" +
                    "FROM CONTABIL_CREDITO CR \n" +
                    "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                    "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"  +
                    "and CR.DATA between " + Util.quotarStr(Util.brToJavaDate(dataInicial)) + " and " + Util.quotarStr(Util.brToJavaDate(dataFinal)) + "\n" +
                    "and fu.ID_FUNCAO = '10' " + filtro + filtroAplicacao + "\n" +
                    "AND FH.ID_ORGAO IN (" + idsOrgao + ")" +
                    "\nAND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        // The later inner joins on FH, D and the function tables keep only credits whose record
        // matches, even though FH itself is left-joined.
        ResultSet rs = acesso.getQuery(where);
        try {
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
            throw new RuntimeException("Falha ao obter Total. " + e, e);
        }

        return total;
    }

    /**
     * Sums L.VALOR of liquidations dated in the period. Each liquidation reaches its record
     * through its commitment, which supplies the exercicio and organ filters. Unlike the
     * commitment total, this one also accepts types SEO and SOA.
     */
    private double totalLiquidado(String id, int tipo) {

        String where = "";
        double total = 0;
        String filtro;

        if (tipo == 1){
            filtro = "\nand fu.ID_FUNCAO = " + Util.quotarStr(id);
        }else{
            filtro = "\nand sf.ID_FUNCAO = " + Util.quotarStr(id);
        }

        where =   "select sum(L.VALOR) AS TOTAL \n" +
                    "from CONTABIL_LIQUIDACAO L\n" +
                    "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n" +
                    "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                    "where E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                    "and E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and fu.ID_FUNCAO = '10' " + filtro + "\n" +
                    "and L.DATA between " + Util.quotarStr(Util.brToJavaDate(dataInicial)) + " and " + Util.quotarStr(Util.brToJavaDate(dataFinal)) + filtroAplicacao + "\n" +
                    "and E.ID_ORGAO IN (" + idsOrgao + ")";

        // filtroAplicacao follows the date clause here, but since it starts with a newline and
        // AND, its place in the chain does not change the result.
        ResultSet rs = acesso.getQuery(where);
        try {
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
            throw new RuntimeException("Falha ao obter Total. " + e, e);
        }
        return total;
    }

    /**
     * Same rules as totalLiquidado, but sums CONTABIL_PAGAMENTO values filtered on the payment
     * date P.DATA.
     */
    private double totalPago(String id, int tipo) {
        String where = "";
        double total = 0;
        String filtro;

        if (tipo == 1){
            filtro = "\nand fu.ID_FUNCAO = " + Util.quotarStr(id);
        }else{
            filtro = "\nand sf.ID_FUNCAO = " + Util.quotarStr(id);
        }

        where =   "select sum(P.VALOR) AS TOTAL \n"+
                    "from CONTABIL_PAGAMENTO P\n" +
                    "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n" +
                    "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                    "where E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                    "and E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and fu.ID_FUNCAO = '10' " + filtro + "\n" +
                    "and P.DATA between " + Util.quotarStr(Util.brToJavaDate(dataInicial)) + " and " + Util.quotarStr(Util.brToJavaDate(dataFinal)) + filtroAplicacao + "\n" +
                    "and E.ID_ORGAO IN (" + idsOrgao + ")";

        // No matching payments give 0.0; any failure is rethrown unchecked and aborts the report.
        ResultSet rs = acesso.getQuery(where);
        try {
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
            throw new RuntimeException("Falha ao obter Total. " + e, e);
        }
        return total;
    }

    /**
     * Group version of totalEmpenhado: only the first character of sf.ID_FUNCAO is compared, so
     * "122" selects every subfunction starting with '1', while any digit other than 1 or 3 selects
     * everything outside those two.
     */
    private double totalEmpenhadoSubfuncao(String subfuncao) {
        String where = "";
        double total = 0;
        String filtro = "";

        // This chain must stay in step with the label chain in getDados and the other group
        // methods; if one is changed alone, the group totals would land under the wrong label.
        if (subfuncao.substring(0,1).equals("1")){
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '1'";
        }
        else if (subfuncao.substring(0,1).equals("3")){
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '3'";
        }else{
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) not in ('1', '3')";
        }

        where =   "select sum(E.VALOR) AS TOTAL \n" +
                    "from CONTABIL_EMPENHO E \n" +
                    "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n" +
                    "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                    "where e.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                    "and e.TIPO_DESPESA IN ('EMO', 'EOA') and fu.ID_FUNCAO = '10' " + filtro + "\n" +
                    "and e.DATA between " + Util.quotarStr(Util.brToJavaDate(dataInicial)) + " and " + Util.quotarStr(Util.brToJavaDate(dataFinal)) + filtroAplicacao + "\n" +
                    "and e.ID_ORGAO IN (" + idsOrgao + ")";
        
        // Same query and zero-on-empty rule as totalEmpenhado, except for the group-wide
        // subfunction filter.
        ResultSet rs = acesso.getQuery(where);
        try {
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
            throw new RuntimeException("Falha ao obter Total. " + e, e);
        }
        return total;
    }

    /**
     * Group version of totalOrcado. getDados passes the subfunction code as funcao, with exercicio
     * for the current budget and exercicio + 1 for the next one.
     */
    private double totalOrcadoSubfuncao(String funcao, int exercicio) {
        String where = "";
        double total = 0;

        String filtro = "";

        if (funcao.substring(0,1).equals("1")){
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '1'";
        }
        else if (funcao.substring(0,1).equals("3")){
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '3'";
        }else{
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) not in ('1', '3')";
        }

        where =   "select sum(fh.VL_ORCADA) AS TOTAL \n" +
                    "from CONTABIL_FICHA_DESPESA fh \n" +
                    "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                    "where fh.ID_EXERCICIO = " + exercicio + " and fu.ID_FUNCAO = '10' " + filtro + filtroAplicacao + "\n" +
                    "and fh.ID_ORGAO IN (" + idsOrgao + ")";
        
        // No matching records give 0.0; failures are rethrown unchecked.
        ResultSet rs = acesso.getQuery(where);
        try {
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
            throw new RuntimeException("Falha ao obter Total. " + e, e);
        }
        return total;
    }


//GERA O TOTAL DE MOVIMENTOS DAS FICHAS FILTRADAS
    public double getTotalMovimento(String subfuncao) {
        // Group version of getMovimento, using the same first-digit filter as the other group
        // methods; getDados adds it to the group's current budget to form val5.
        double total = 0;
        String where = "";
        String filtro = "";
        if (subfuncao.substring(0,1).equals("1")){
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '1'";
        }
        else if (subfuncao.substring(0,1).equals("3")){
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '3'";
        }else{
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) not in ('1', '3')";
        }

        where =   "SELECT SUM(CR.VALOR)\n" +
                    "FROM CONTABIL_CREDITO CR \n" +
                    "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                    "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"  +
                    "and CR.DATA between " + Util.quotarStr(Util.brToJavaDate(dataInicial)) + " and " + Util.quotarStr(Util.brToJavaDate(dataFinal)) + "\n" +
                    "and fu.ID_FUNCAO = '10' " + filtro + "\n" +
                    "AND FH.ID_ORGAO IN (" + idsOrgao + ")" +
                    filtroAplicacao +
                    "\nAND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        // No credits in the period give 0.0, so the group's val5 then equals its budget.
        ResultSet rs = acesso.getQuery(where);
        try {
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
            throw new RuntimeException("Falha ao obter Total. " + e, e);
        }
        return total;
    }

    /**
     * Group version of totalLiquidado: liquidations dated in the period whose subfunction code
     * shares the first-digit class of the given code.
     */
    private double totalLiquidadoSubfuncao(String subfuncao) {
        String where = "";
        double total = 0;

        String filtro = "";

        if (subfuncao.substring(0,1).equals("1")){
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '1'";
        }
        else if (subfuncao.substring(0,1).equals("3")){
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '3'";
        }else{
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) not in ('1', '3')";
        }

        where =   "select sum(L.VALOR) AS TOTAL \n" +
                    "from CONTABIL_LIQUIDACAO L\n" +
                    "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n" +
                    "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                    "where E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                    "and E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and fu.ID_FUNCAO = '10' " + filtro + "\n" +
                    "and L.DATA between " + Util.quotarStr(Util.brToJavaDate(dataInicial)) + " and " + Util.quotarStr(Util.brToJavaDate(dataFinal)) + filtroAplicacao + "\n" +
                    "and E.ID_ORGAO IN (" + idsOrgao + ")";

        // No matching liquidations give 0.0; failures are rethrown unchecked.
        ResultSet rs = acesso.getQuery(where);
        try {
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
            throw new RuntimeException("Falha ao obter Total. " + e, e);
        }
        return total;
    }

    /**
     * Group version of totalPago: payments dated in the period whose subfunction code shares the
     * first-digit class of the given code.
     */
    private double totalPagoSubfuncao(String subfuncao) {
        String where = "";
        double total = 0;

        String filtro = "";

        if (subfuncao.substring(0,1).equals("1")){
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '1'";
        }
        else if (subfuncao.substring(0,1).equals("3")){
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) = '3'";
        }else{
            filtro = "\nand substring(sf.ID_FUNCAO from 1 for 1) not in ('1', '3')";
        }

        where =   "select sum(P.VALOR) AS TOTAL \n"+
                    "from CONTABIL_PAGAMENTO P\n" +
                    "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n" +
                    "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                    "where E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                    "and E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') and fu.ID_FUNCAO = '10' " + filtro + "\n" +
                    "and P.DATA between " + Util.quotarStr(Util.brToJavaDate(dataInicial)) + " and " + Util.quotarStr(Util.brToJavaDate(dataFinal)) + filtroAplicacao + "\n" +
                    "and E.ID_ORGAO IN (" + idsOrgao + ")";

        // No matching payments give 0.0; failures are rethrown unchecked and reach exibirRelatorio
        // through getDados.
        ResultSet rs = acesso.getQuery(where);
        try {
            rs.next();
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
            throw new RuntimeException("Falha ao obter Total. " + e, e);
        }
        return total;
    }
}
