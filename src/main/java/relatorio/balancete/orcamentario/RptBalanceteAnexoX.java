/*
 * Builds a revenue report that compares budgeted and collected revenue for the selected bodies and
 * period, and fills the Jasper template /rpt/balancete_anexoX.jasper. The constructor opens a
 * progress dialog, and exibirRelatorio closes it when it finishes, so exibirRelatorio must follow
 * construction. exibirRelatorio first calls getDados. For each grouped row of category, source and
 * sub-item, getDados calls getOrcada and getArrecadada at three tree levels and keeps running
 * totals. Afterwards it reads header data, then shows or prints the filled report. Every query
 * splices orgaos, the exercise and the period straight into its SQL text.
 */
package relatorio.balancete.orcamentario;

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

public class RptBalanceteAnexoX {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Inserted verbatim inside every SQL "IN (...)" clause, so it must already be a
     * comma-separated list of values valid in SQL.
     */
    private String orgaos = "";
    /**
     * When true, the filled report opens in a viewer window; when false, it is sent straight to
     * the printer.
     */
    private Boolean visualizar = true;
    /**
     * Both dates go through Util.parseSqlDate in getArrecadada and appear unchanged in the
     * "exercicio" header text.
     */
    private String dataInicial;
    private String dataFinal;

    /**
     * Makes the progress dialog visible at once. It stays on screen until exibirRelatorio disposes
     * of it.
     */
    public RptBalanceteAnexoX(Dialog parent, Acesso acesso, String orgaos, Boolean visualizar, String dataInicial, String dataFinal) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.orgaos = orgaos;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;

        // Starts with a maximum of 0; getDados later sets the real maximum from its row count.
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces a repaint now, because the queries that follow block the thread that would
        // otherwise paint the dialog.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Data rows are built before the header queries run, so the progress bar moves while the
     * per-row queries execute. Every path, including a failed fill, ends by disposing of the
     * progress dialog.
     */
    public void exibirRelatorio() {
        Object img = null;
        String municipio = "";
        String estado = "";
        ImageIcon logo = null;

        List dados = this.getDados();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        String usuarioData = "" + Util.parseSqlToBrDate(new Date());

        byte[] img_byte = null;

        // The header's city, state and coat of arms come from the body set in
        // AccountingDialogs.ConfigData, not from the selected orgaos list.
        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO"
            + " FROM CONTABIL_ORGAO"
            + " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        ResultSet rs = this.acesso.getQuery(sql);

        try {
            // The result of next() is ignored. If no row exists, the getString call throws and the
            // catch leaves municipio and estado empty and img_byte null.
            rs.next();

            String nomeOrgao = Util.mascarar("##.##.##", rs.getString(1));
            nomeOrgao += " - " + rs.getString(2);

            img_byte = rs.getBytes(3);
            municipio = rs.getString(4);
            estado = rs.getString(5);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // A no-argument ImageIcon holds no image, so the "logo" parameter is null when the body
        // has no stored coat of arms.
        logo = new ImageIcon();

        if (img_byte != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(img_byte));
        }

        // Builds the header text with one line per selected body: the masked ID, " - ", the name,
        // and a newline after each line.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("  + this.orgaos + ")";

        rs = this.acesso.getQuery(sql);

        String orgao = "";

        try {
            while (rs.next()) {
                orgao += Util.mascarar("##.##.##", rs.getString(1));
                orgao += " - " + rs.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The keys must match the parameter names declared in the compiled template.
        Map params = new HashMap();
        params.put("municipio", municipio);
        params.put("nome_orgao", orgao);
        params.put("estado", estado);
        params.put("logo", logo.getImage());
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuarioData);
        params.put("exercicio", "PERÍODO: "+this.dataInicial +" À "+this.dataFinal);

        if (img_byte != null) {
            params.put("img", img);
        }

        JasperPrint jp = null;

        try {
            // The template is read from the classpath. If it is missing, or the fill or print
            // fails, the user sees an error dialog and the method still reaches dispose.
            jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_anexoX.jasper"), params, ds);

            if (this.visualizar) {
                JasperViewer jv = new JasperViewer(jp, false);
                jv.setVisible(true);
            } else {
                // In print mode the progress dialog is hidden before printing starts. In viewer
                // mode it stays until the dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progresso.dispose();
    }

    /**
     * Walks the revenue tree from level 0 down to level 6 through ID_PARENTE and groups by the
     * level 0 (C), level 2 (F) and level 5 (SA) nodes. The WHERE conditions on FH columns drop
     * every branch that has no ficha for the exercise and the selected bodies. Rows come sorted by
     * the category, source and sub-item texts.
     */
    public List getDados() {
        List lista = new ArrayList();
        String sql = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA," + "\n"
                + "F.ID_RECEITA || ' - ' || F.NOME AS FONTE," + "\n"
                + "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA," + "\n"
                + "C.ID_RECEITA, F.ID_RECEITA, SA.ID_RECEITA" + "\n"
                + "FROM CONTABIL_RECEITA C" + "\n"
                + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1" + "\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2" + "\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3" + "\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4" + "\n"
                + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5" + "\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6" + "\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA" + "\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + this.orgaos + ")" + "\n"
                + "GROUP BY C.ID_RECEITA, C.NOME," + "\n"
                + "F.ID_RECEITA, F.NOME," + "\n"
                + "SA.ID_RECEITA, SA.NOME" + "\n"
                + "ORDER BY 1, 2, 3";

        System.out.println(sql);

        Vector v = acesso.getVector(sql);

        // The maximum is set to size minus one so that the last loop index i fills the bar
        // exactly.
        progresso.setMaxProgress(v.size() - 1);

        // With no rows, the report gets a single placeholder line carrying a message and all
        // values left at 0.0.
        if (v.size() == 0) {
            Receita l = new Receita();
            l.setCategoria("NENHUM LANÇAMENTO EFETUADO NO EXERCÍCIO");
            l.setFonte("");
            l.setSubalinea("");
            lista.add(l);

            return lista;
        }

        // total1 and total2 hold running sums of the sub-item budgeted and collected values across
        // every row so far.
        double total1 = 0.0;
        double total2 = 0.0;
        double total3 = 0.0;
        double total4 = 0.0;

        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Receita l = new Receita();
            Object[] row = (Object[]) v.get(i);
            l.setCategoria(Util.extrairStr(row[0]));
            l.setFonte(Util.extrairStr(row[1]));
            l.setSubalinea(Util.extrairStr(row[2]));

            // sub is the first two characters of the FONTE text, which starts with the source's
            // ID_RECEITA. For example, "1100 - X" gives "11". getOrcada and getArrecadada use it
            // only when type is 2.
            double orcada1 = this.getOrcada(Util.extrairStr(row[3]), 0, Util.extrairStr(row[1]).substring(0, 2));
            double arrecadada1 = this.getArrecadada(Util.extrairStr(row[3]), 0, Util.extrairStr(row[1]).substring(0, 2));

            l.setVal1(orcada1);
            l.setVal2(arrecadada1);

            // Only one of the excess and deficit fields is set; the other stays 0.0. For example,
            // budgeted 100 and collected 80 give val4 = 20 and val3 = 0. Equal values give val3 =
            // 0.
            if (orcada1 > arrecadada1) {
                l.setVal4(orcada1 - arrecadada1);
            } else {
                l.setVal3(arrecadada1 - orcada1);
            }

            // Type 1 filters on the source node F. Rows that share a source therefore repeat the
            // same source totals.
            double orcada2 = this.getOrcada(Util.extrairStr(row[4]), 1, Util.extrairStr(row[1]).substring(0, 2));
            double arrecadada2 = this.getArrecadada(Util.extrairStr(row[4]), 1, Util.extrairStr(row[1]).substring(0, 2));

            l.setVal5(orcada2);
            l.setVal6(arrecadada2);

            if (orcada2 > arrecadada2) {
                l.setVal8(orcada2 - arrecadada2);
            } else {
                l.setVal7(arrecadada2 - orcada2);
            }

            // Type 2 filters on node S, the direct parent of the ficha's revenue node. It also
            // applies the source-prefix rule derived from sub.
            double orcada3 = this.getOrcada(Util.extrairStr(row[5]), 2, Util.extrairStr(row[1]).substring(0, 2));
            double arrecadada3 = this.getArrecadada(Util.extrairStr(row[5]), 2, Util.extrairStr(row[1]).substring(0, 2));

            l.setVal9(orcada3);
            l.setVal10(arrecadada3);

            if (orcada3 > arrecadada3) {
                l.setVal12(orcada3 - arrecadada3);
            } else {
                l.setVal11(arrecadada3 - orcada3);
            }

            // The totals never reset, even across categories. Two rows with sub-item budgets of 50
            // and 30 get val13 values of 50 and then 80.
            total1 += orcada3;
            total2 += arrecadada3;

            l.setVal13(total1);
            l.setVal14(total2);

            // Excess or deficit is decided again for the running totals, using the same one-sided
            // rule as the per-level values.
            if (total1 > total2) {
                l.setVal16(total1 - total2);
            } else {
                l.setVal15(total2 - total1);
            }

            lista.add(l);
        }

        return lista;
    }

    /**
     * Sums the posted values of type REO or ROA dated inside the period, for fichas of the
     * exercise and selected bodies. The type argument chooses the tree level that codigo is
     * matched against; any type other than 0, 1 or 2 adds no level filter.
     */
    public double getArrecadada(String codigo, int type, String sub) {

        String where = "";

        if (type == 0) {
            where = " AND C.ID_RECEITA = " + Util.quotarStr(codigo);
        } else if (type == 1) {
            where = " AND F.ID_RECEITA = " + Util.quotarStr(codigo);
        } else if (type == 2) {
            System.out.println(sub);
            // A sub starting with "9" keeps only sources whose first two characters equal sub. For
            // example, "92" keeps only sources starting with 92. Any other sub keeps every source
            // except those starting with 92 or 95.
            if (sub.substring(0, 1).equals("9")) {
                where = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) = '" + sub + "' AND S.ID_RECEITA = " + Util.quotarStr(codigo);
            } else {
                where = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) not in ('92', '95') AND S.ID_RECEITA = " + Util.quotarStr(codigo);
            }
        }

        // The join chain climbs from the ficha's node D through six parents to C. Fichas attached
        // to a node with fewer ancestors produce no join match and are left out.
        String sql = "SELECT SUM(LR.VALOR)" + "\n"
                + "FROM CONTABIL_FICHA_RECEITA FH" + "\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n"
                + "WHERE LR.TIPO IN ('REO', 'ROA')"+ "\n"
                + "and lr.DATA between " +Util.parseSqlDate(this.dataInicial)+" and "+Util.parseSqlDate(this.dataFinal) + "\n"
                + "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + this.orgaos + ") " + where;

        Vector v = this.acesso.getVector(sql);
        // An aggregate with no GROUP BY always returns one row, so get(0) exists. Here SUM is not
        // wrapped in coalesce, so with no matching entries the value passed to Util.extrairDouble
        // is SQL NULL.
        Object[] row = (Object[]) v.get(0);
        return Util.extrairDouble(row[0]);
    }

    /**
     * Uses the same level filter and join chain as getArrecadada. It returns budgeted plus
     * superavit over the whole exercise, with no date filter.
     */
    public double getOrcada(String codigo, int type, String sub) {

        String where = "";

        if (type == 0) {
            where = " AND C.ID_RECEITA = " + Util.quotarStr(codigo);
        } else if (type == 1) {
            where = " AND F.ID_RECEITA = " + Util.quotarStr(codigo);
        } else if (type == 2) {
            System.out.println(sub);
            if (sub.substring(0, 1).equals("9")) {
                where = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) = '" + sub + "' AND S.ID_RECEITA = " + Util.quotarStr(codigo);
            } else {
                where = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) not in ('92', '95') AND S.ID_RECEITA = " + Util.quotarStr(codigo);
            }
        }

        // Each SUM is coalesced separately, so a missing superavit does not null out the budgeted
        // amount, and no match yields 0.
        String sql = "SELECT coalesce(SUM(FH.VL_ORCADA),0) + coalesce(SUM(FH.VL_SUPERAVIT),0)" + "\n"
                + "FROM CONTABIL_FICHA_RECEITA FH" + "\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" + "\n"
                + "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" + "\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + this.orgaos + ") " + where;

        Vector v = this.acesso.getVector(sql);
        Object[] row = (Object[]) v.get(0);
        return Util.extrairDouble(row[0]);
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters, so the template's field
     * names are categoria, fonte, subalinea and val1 to val16. Renaming a getter breaks the
     * matching template field. The sixteen values form four groups of budgeted, collected, excess
     * and deficit: category, source, sub-item, and running total.
     */
    public class Receita {

        private String categoria;
        private String fonte;
        private String subalinea;

        /**
         * val1 to val4 hold the category level, computed with type 0.
         */
        private double orcadaCategoria;
        private double arrecadadaCategoria;
        private double excessoCategoria;
        private double deficitCategoria;

        /**
         * val5 to val8 hold the source level, computed with type 1.
         */
        private double orcadaFonte;
        private double arrecadadaFonte;
        private double excessoFonte;
        private double deficitFonte;

        /**
         * val9 to val12 hold the sub-item level, computed with type 2; their budgeted and
         * collected amounts feed the running totals.
         */
        private double orcadaSubalinea;
        private double arrecadadaSubalinea;
        private double excessoSubalinea;
        private double deficitSubalinea;

        /**
         * val13 to val16 hold running totals accumulated in query row order, not per category.
         */
        private double orcadaAcumulada;
        private double arrecadadaAcumulada;
        private double excessoAcumulado;
        private double deficitAcumulado;

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getFonte() {
            return fonte;
        }

        public void setFonte(String fonte) {
            this.fonte = fonte;
        }

        public String getSubalinea() {
            return subalinea;
        }

        public void setSubalinea(String subalinea) {
            this.subalinea = subalinea;
        }

        public double getVal1() {
            return orcadaCategoria;
        }

        public void setVal1(double orcadaCategoria) {
            this.orcadaCategoria = orcadaCategoria;
        }

        public double getVal2() {
            return arrecadadaCategoria;
        }

        public void setVal2(double arrecadadaCategoria) {
            this.arrecadadaCategoria = arrecadadaCategoria;
        }

        public double getVal3() {
            return excessoCategoria;
        }

        public void setVal3(double excessoCategoria) {
            this.excessoCategoria = excessoCategoria;
        }

        public double getVal4() {
            return deficitCategoria;
        }

        public void setVal4(double deficitCategoria) {
            this.deficitCategoria = deficitCategoria;
        }

        public double getVal5() {
            return orcadaFonte;
        }

        public void setVal5(double orcadaFonte) {
            this.orcadaFonte = orcadaFonte;
        }

        public double getVal6() {
            return arrecadadaFonte;
        }

        public void setVal6(double arrecadadaFonte) {
            this.arrecadadaFonte = arrecadadaFonte;
        }

        public double getVal7() {
            return excessoFonte;
        }

        public void setVal7(double excessoFonte) {
            this.excessoFonte = excessoFonte;
        }

        public double getVal8() {
            return deficitFonte;
        }

        public void setVal8(double deficitFonte) {
            this.deficitFonte = deficitFonte;
        }

        public double getVal9() {
            return orcadaSubalinea;
        }

        public void setVal9(double orcadaSubalinea) {
            this.orcadaSubalinea = orcadaSubalinea;
        }

        public double getVal10() {
            return arrecadadaSubalinea;
        }

        public void setVal10(double arrecadadaSubalinea) {
            this.arrecadadaSubalinea = arrecadadaSubalinea;
        }

        public double getVal11() {
            return excessoSubalinea;
        }

        public void setVal11(double excessoSubalinea) {
            this.excessoSubalinea = excessoSubalinea;
        }

        public double getVal12() {
            return deficitSubalinea;
        }

        public void setVal12(double deficitSubalinea) {
            this.deficitSubalinea = deficitSubalinea;
        }

        public double getVal13() {
            return orcadaAcumulada;
        }

        public void setVal13(double orcadaAcumulada) {
            this.orcadaAcumulada = orcadaAcumulada;
        }

        public double getVal14() {
            return arrecadadaAcumulada;
        }

        public void setVal14(double arrecadadaAcumulada) {
            this.arrecadadaAcumulada = arrecadadaAcumulada;
        }

        public double getVal15() {
            return excessoAcumulado;
        }

        public void setVal15(double excessoAcumulado) {
            this.excessoAcumulado = excessoAcumulado;
        }

        public double getVal16() {
            return deficitAcumulado;
        }

        public void setVal16(double deficitAcumulado) {
            this.deficitAcumulado = deficitAcumulado;
        }

    }
}
