/*
 * Builds a Jasper revenue report over a six-level revenue classification tree and then previews or
 * prints it. Each report row is one grouped deepest node, and it carries running totals for every
 * ancestor level. The constructor shows a progress dialog at once. exibirRelatorio then calls
 * getDados, which runs the grouped query, advances the dialog row by row, and calls getOrcada and
 * getExcesso for every level of every row. The Receita beans, the organ header fields and a period
 * subtitle are passed to the compiled report. The dialog is disposed at the end.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptAnexoIIReceita {

    private Acesso dbAccess;
    private DlgProgresso progressDialog;

    /**
     * Quoted into the organ lookup and into getOrcada's organ restriction; an empty value keeps
     * the "orgao" parameter out of the report.
     */
    private String orgaoId;
    private Boolean showPreview = true;
    /**
     * Both strings are raw SQL spliced straight after "C.NIVEL = 0 ", so each must be empty or
     * start with its own " and ". filter is also appended in getExcesso.
     */
    private String extraFilter = "";
    private String filter = "";

    /**
     * Display text only: these feed the subtitle and are not applied to any query in this class.
     */
    private String startDate;
    private String endDate;

    public RptAnexoIIReceita(Acesso acesso, String orgaoId, Boolean showPreview, String filter, String startDate, String endDate) {
        dbAccess = acesso;
        this.orgaoId = orgaoId;
        this.filter = filter;
        this.startDate = startDate;
        this.endDate = endDate;
        this.showPreview = showPreview;
        // The dialog has no owner and is shown before any work starts. update(getGraphics())
        // forces an immediate paint so "Preparando relatório..." is drawn before the queries
        // begin.
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }

    public void exibirRelatorio() {
        Object img = null;
        String municipio = "";
        String estado = "";
        Object orgaos = null;

        // Data is fetched first, so the progress bar tracks getDados and not the header lookup or
        // the fill.
        List<Receita> receitas = getDados();
        JRBeanCollectionDataSource receitasDs = new JRBeanCollectionDataSource(receitas);

        // Footer text is the logged user's name, " - ", then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario = AccountingDialogs.RefData.name + " - ";
        String usuarioData = usuario + Util.parseSqlToBrDate(new Date());

        ImageIcon icon = null;

        byte[] blob = null;
        String orgao = null;

        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(orgaoId);

        ResultSet rs = dbAccess.getQuery(sql);

        try {

            // The result of next() is ignored. If no organ row matches, the first getter throws
            // and the catch leaves orgao and blob null and municipio and estado empty, and the
            // report is still filled with those values.
            rs.next();

            // The organ id goes through the "##.##.##" mask, and the name is appended as "<masked
            // id> - <name>".
            orgao = Util.mascarar("##.##.##", rs.getString(1));

            orgao = orgao + " - " + rs.getString(2);

            blob = rs.getBytes(3);

            municipio = rs.getString(4);

            estado = rs.getString(5);

        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }

        // The icon always exists. Without a blob its getImage() returns null, so "logo" is set to
        // null rather than left out.
        icon = new ImageIcon();

        if (blob != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(blob));
        }

        Map parameters = new HashMap();
        parameters.put("municipio", municipio);
        parameters.put("estado", estado);
        parameters.put("logo", icon.getImage());
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());

        parameters.put("usuario_data", usuarioData);

        String sub = "";

        // "  /  /    " is the text of an unfilled masked date field. The subtitle "Período:
        // <start> a <end>" appears only when both dates are present and filled; otherwise
        // subTitulo is an empty string.
        if (startDate != null && !startDate.equals("  /  /    ") && endDate != null && !endDate.equals("  /  /    ")) {

            sub += "Período: " + startDate + " a " + endDate;

        }

        parameters.put("subTitulo", sub);

        // orgaoId must not be null, because this equals call runs outside any try.
        if (!orgaoId.equals("")) {
            parameters.put("orgao", orgao);
        }

        if (blob != null) {

            parameters.put("img", img);
        }

        JasperPrint jp = null;

        try {

            // The compiled report is loaded from the classpath. If the resource is absent the
            // stream is null, the fill throws, and the user sees the error dialog.
            InputStream jasperStream = getClass().getResourceAsStream("/rpt/anexoIIreceita.jasper");

            jp = JasperFillManager.fillReport(jasperStream, parameters, receitasDs);

            if (showPreview) {
                // With false as isExitOnClose, closing the viewer window does not end the
                // application.
                JasperViewer jrv = new JasperViewer(jp, false);
                jrv.setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport with false sends the report
                // straight to the default printer without a print dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }

        } catch (Exception err) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + err);
        }
        // Reached after either branch and after a caught fill error. An exception raised earlier,
        // for example inside getDados, skips this and leaves the dialog on screen.
        progressDialog.dispose();
    }

    /**
     * Returns one Receita per grouped level-5 node, in ascending label order. Each level's val
     * field holds the running entry total of that level's group up to and including the row. The
     * orc and atu fields come from getOrcada and getExcesso for that row's node at each level.
     */
    public List getDados() {

        List list = new ArrayList();
        Object[] obj;
        // Index k in each array is tree level k, from 0 for categoria to 5 for subalinea.
        // checagens holds the last label seen at each level.
        double dvals[] = new double[6];
        double dorcado[] = new double[6];
        double datual[] = new double[6];
        String[] checagens = new String[6];

        // Each level joins to its parent via ID_PARENTE = parent ID_REGRECEITA, down to level-6
        // nodes D. Only D nodes with a ficha and entries in CONTABIL_LANCTO_RECEITA add to the
        // sum. Result columns: 0-5 are "id - name" labels, 6 is the summed VALOR, and 7-12 are the
        // raw ids used below.
        String sql = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n"
                + "SC.ID_RECEITA || ' - ' || SC.NOME AS SUBCATEGORIA,\n"
                + "F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n"
                + "R.ID_RECEITA || ' - ' || R.NOME AS RUBRICA,\n"
                + "A.ID_RECEITA || ' - ' || A.NOME AS ALINEA,\n"
                + "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n"
                + "sum(LR.VALOR) AS VALOR, C.ID_RECEITA, SC.ID_RECEITA, F.ID_RECEITA, R.ID_RECEITA, A.ID_RECEITA, SA.ID_RECEITA\n"
                + "FROM CONTABIL_RECEITA C\n"
                + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE C.NIVEL = 0 " + extraFilter + filter + "\n"
                + "GROUP BY C.ID_RECEITA, C.NOME,\n"
                + "SC.ID_RECEITA, SC.NOME, \n"
                + "F.ID_RECEITA, F.NOME,\n"
                + "R.ID_RECEITA, R.NOME,\n"
                + "A.ID_RECEITA, A.NOME,\n"
                + "SA.ID_RECEITA, SA.NOME\n"
                + "ORDER BY 1 DESC, 2 DESC, 3 DESC, 4 DESC, 5 DESC";

        // The ORDER BY sorts on the labels of the first five levels, so all rows sharing a label
        // at those levels are contiguous. The change detection in the loop depends on this
        // ordering.
        Vector v = dbAccess.getVector(sql);

        // The maximum is size-1 so that the last index i fills the bar. An empty result sets -1
        // and the loop never runs, giving an empty list.
        progressDialog.setMaxProgress(v.size() - 1);

        for (int i = 0; i < v.size(); i++) {

            progressDialog.setProgress(i);

            Receita receita = new Receita();

            obj = (Object[]) v.get(i);

            // A label differing from the previous row's label starts a new group: the running sum
            // restarts at this row's value, otherwise it is added. For example, category rows
            // valued 10, 20, 30 in query order give val1 values of 10, 30, 60. After head
            // insertion the list reads 60, 30, 10, so the first row of each group carries the
            // group's full total.
            if (!obj[0].toString().equals(checagens[0])) {

                dvals[0] = Util.extrairDouble(obj[6]);
                // Budget and excess values are queried again for every row at every level, so each
                // row costs twelve extra queries on top of the main one. The level's raw id is
                // quoted into an " and ..." condition.
                dorcado[0] = Util.extrairDouble(getOrcada("and C.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[7]))));
                datual[0] = Util.extrairDouble(getExcesso("and C.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[7]))));

                checagens[0] = obj[0].toString();
            } else {

                dvals[0] += Util.extrairDouble(obj[6]);
                dorcado[0] = Util.extrairDouble(getOrcada("and C.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[7]))));
                datual[0] = Util.extrairDouble(getExcesso("and C.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[7]))));

            }

            if (!obj[1].toString().equals(checagens[1])) {

                dvals[1] = Util.extrairDouble(obj[6]);
                dorcado[1] = Util.extrairDouble(getOrcada("and SC.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[8]))));
                datual[1] = Util.extrairDouble(getExcesso("and SC.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[8]))));

                checagens[1] = obj[1].toString();
            } else {

                dvals[1] += Util.extrairDouble(obj[6]);
                dorcado[1] = Util.extrairDouble(getOrcada("and SC.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[8]))));
                datual[1] = Util.extrairDouble(getExcesso("and SC.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[8]))));

            }

            if (!obj[2].toString().equals(checagens[2])) {

                dvals[2] = Util.extrairDouble(obj[6]);
                dorcado[2] = Util.extrairDouble(getOrcada("and F.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[9]))));
                datual[2] = Util.extrairDouble(getExcesso("and F.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[9]))));

                checagens[2] = obj[2].toString();
            } else {

                dvals[2] += Util.extrairDouble(obj[6]);
                dorcado[2] = Util.extrairDouble(getOrcada("and F.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[9]))));
                datual[2] = Util.extrairDouble(getExcesso("and F.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[9]))));

            }

            if (!obj[3].toString().equals(checagens[3])) {

                dvals[3] = Util.extrairDouble(obj[6]);
                dorcado[3] = Util.extrairDouble(getOrcada("and R.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[10]))));
                datual[3] = Util.extrairDouble(getExcesso("and R.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[10]))));

                dvals[3] = Util.extrairDouble(obj[6]);
                checagens[3] = obj[3].toString();
            } else {

                dvals[3] += Util.extrairDouble(obj[6]);
                dorcado[3] = Util.extrairDouble(getOrcada("and R.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[10]))));
                datual[3] = Util.extrairDouble(getExcesso("and R.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[10]))));

            }

            if (!obj[4].toString().equals(checagens[4])) {

                dvals[4] = Util.extrairDouble(obj[6]);
                dorcado[4] = Util.extrairDouble(getOrcada("and A.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[11]))));
                datual[4] = Util.extrairDouble(getExcesso("and A.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[11]))));

                checagens[4] = obj[4].toString();
            } else {

                dvals[4] += Util.extrairDouble(obj[6]);
                dorcado[4] = Util.extrairDouble(getOrcada("and A.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[11]))));
                datual[4] = Util.extrairDouble(getExcesso("and A.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[11]))));

            }

            if (!obj[5].toString().equals(checagens[5])) {

                dvals[5] = Util.extrairDouble(obj[6]);
                dorcado[5] = Util.extrairDouble(getOrcada("and SA.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[12]))));
                datual[5] = Util.extrairDouble(getExcesso("and SA.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[12]))));

                checagens[5] = obj[5].toString();
            } else {

                dvals[5] += Util.extrairDouble(obj[6]);
                dorcado[5] += Util.extrairDouble(getOrcada("and SA.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[12]))));
                datual[5] += Util.extrairDouble(getExcesso("and SA.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(obj[12]))));

            }

            // The labels are stored as the query returned them ("id - name"). The report groups on
            // these strings.
            receita.setCategoria(obj[0].toString());
            receita.setSubcategoria(obj[1].toString());
            receita.setFonte(obj[2].toString());
            receita.setRubrica(obj[3].toString());
            receita.setAlinea(obj[4].toString());
            receita.setSubalinea(obj[5].toString());
            receita.setVal1(dvals[0]);
            receita.setVal2(dvals[1]);
            receita.setVal3(dvals[2]);
            receita.setVal4(dvals[3]);
            receita.setVal5(dvals[4]);
            receita.setVal6(dvals[5]);
            receita.setOrc1(dorcado[0]);
            receita.setOrc2(dorcado[1]);
            receita.setOrc3(dorcado[2]);
            receita.setOrc4(dorcado[3]);
            receita.setOrc5(dorcado[4]);
            receita.setOrc6(dorcado[5]);
            receita.setAtu1(datual[0]);
            receita.setAtu2(datual[1]);
            receita.setAtu3(datual[2]);
            receita.setAtu4(datual[3]);
            receita.setAtu5(datual[4]);
            receita.setAtu6(datual[5]);

            // rows come in descending order; inserting at the head restores ascending order
            list.add(0, receita);
        }
        return list;
    }

    /**
     * Sums VL_ORCADA over the fichas of all level-6 nodes under the tree that matches condicoes.
     * The result is restricted to the current AccountingDialogs.exercicio and to orgaoId, and
     * filter is not applied. condicoes must begin with " and " because it follows "C.NIVEL = 0 ".
     */
    public double getOrcada(String condicoes) {

        double d;
        Object[] obj;

        String sql = "select sum(FH.VL_ORCADA) \n"
                + "from CONTABIL_RECEITA C\n"
                + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
                + "where C.NIVEL = 0 " + condicoes + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and FH.ID_ORGAO = (" + Util.quotarStr(orgaoId) + ")";

        Vector v = dbAccess.getVector(sql);

        // An aggregate with no GROUP BY yields exactly one row, so index 0 exists. Its value is
        // SQL NULL when nothing matches, and that is handed to Util.extrairDouble.
        obj = (Object[]) v.get(0);

        d = Util.extrairDouble(obj[0]);

        return d;

    }

    /**
     * Walks the same tree as getOrcada but sums CONTABIL_EXCESSO values for the matching fichas.
     * It is restricted by condicoes and then filter, not by exercise or organ. Here the alias LR
     * names CONTABIL_EXCESSO, so any LR column used in filter is read from that table rather than
     * from the entries table.
     */
    public double getExcesso(String condicoes) {

        double d;
        Object[] obj;

        String sql = "select sum(LR.VALOR) \n"
                + "from CONTABIL_RECEITA C\n"
                + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_EXCESSO LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "where C.NIVEL = 0 " + condicoes + filter;

        Vector v = dbAccess.getVector(sql);

        obj = (Object[]) v.get(0);

        d = Util.extrairDouble(obj[0]);

        return d;

    }

    /**
     * Inner bean handed to JRBeanCollectionDataSource. The report reads its fields through the
     * getters as properties categoria through subalinea, val1-val6, orc1-orc6 and atu1-atu6.
     */
    public class Receita {

        private String categoria;
        private String subcategoria;
        private String fonte;
        private String rubrica;
        private String alinea;
        private String subalinea;
        /**
         * values holds running entry totals, budgets the getOrcada sums, and actuals the
         * getExcesso sums. Each array has one slot per tree level, 0 to 5.
         */
        private double[] values = new double[6];
        private double[] budgets = new double[6];
        private double[] actuals = new double[6];

        /**
         * Suffix n of each val, orc and atu accessor maps to array index n-1, so 1 is categoria
         * and 6 is subalinea.
         */
        public void setVal1(double d) {
            values[0] = d;
        }

        public double getVal1() {
            return values[0];
        }

        public void setVal2(double d) {
            values[1] = d;
        }

        public double getVal2() {
            return values[1];
        }

        public void setVal3(double d) {
            values[2] = d;
        }

        public double getVal3() {
            return values[2];
        }

        public void setVal4(double d) {
            values[3] = d;
        }

        public double getVal4() {
            return values[3];
        }

        public void setVal5(double d) {
            values[4] = d;
        }

        public double getVal5() {
            return values[4];
        }

        public void setVal6(double d) {
            values[5] = d;
        }

        public double getVal6() {
            return values[5];
        }

        /**
         * Label accessors take the "id - name" strings produced by the main query.
         */
        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String s) {
            categoria = s;
        }

        public String getSubcategoria() {
            return subcategoria;
        }

        public void setSubcategoria(String s) {
            subcategoria = s;
        }

        public String getFonte() {
            return fonte;
        }

        public void setFonte(String s) {
            fonte = s;
        }

        public String getRubrica() {
            return rubrica;
        }

        public void setRubrica(String s) {
            rubrica = s;
        }

        public String getAlinea() {
            return alinea;
        }

        public void setAlinea(String s) {
            alinea = s;
        }

        public String getSubalinea() {
            return subalinea;
        }

        public void setSubalinea(String s) {
            subalinea = s;
        }

        /**
         * The budget accessors follow the same numbering: orc1 is the categoria budget and orc6
         * the subalinea budget.
         */
        public void setOrc1(double d) {
            budgets[0] = d;
        }

        public double getOrc1() {
            return budgets[0];
        }

        public void setOrc2(double d) {
            budgets[1] = d;
        }

        public double getOrc2() {
            return budgets[1];
        }

        public void setOrc3(double d) {
            budgets[2] = d;
        }

        public double getOrc3() {
            return budgets[2];
        }

        public void setOrc4(double d) {
            budgets[3] = d;
        }

        public double getOrc4() {
            return budgets[3];
        }

        public void setOrc5(double d) {
            budgets[4] = d;
        }

        public double getOrc5() {
            return budgets[4];
        }

        public void setOrc6(double d) {
            budgets[5] = d;
        }

        public double getOrc6() {
            return budgets[5];
        }

        /**
         * The excess accessors follow the same numbering, from atu1 for categoria to atu6 for
         * subalinea.
         */
        public void setAtu1(double d) {
            actuals[0] = d;
        }

        public double getAtu1() {
            return actuals[0];
        }

        public void setAtu2(double d) {
            actuals[1] = d;
        }

        public double getAtu2() {
            return actuals[1];
        }

        public void setAtu3(double d) {
            actuals[2] = d;
        }

        public double getAtu3() {
            return actuals[2];
        }

        public void setAtu4(double d) {
            actuals[3] = d;
        }

        public double getAtu4() {
            return actuals[3];
        }

        public void setAtu5(double d) {
            actuals[4] = d;
        }

        public double getAtu5() {
            return actuals[4];
        }

        public void setAtu6(double d) {
            actuals[5] = d;
        }

        public double getAtu6() {
            return actuals[5];
        }
    }
}
