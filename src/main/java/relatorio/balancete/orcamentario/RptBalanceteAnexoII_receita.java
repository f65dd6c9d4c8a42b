/*
 * Builds a budget revenue balance report with JasperReports and either shows it or prints it. The
 * constructor opens a progress dialog first. exibirRelatorio then calls getDados, which loads
 * revenue entries summed over a six-level revenue hierarchy, turns them into Receita beans with
 * running totals and advances that same dialog once per row. Header parameters come from the organ
 * table. The filled report is opened in a viewer or sent to the printer, and then the dialog is
 * disposed. The organ list, exercise and date range drive every query.
 */
package relatorio.balancete.orcamentario;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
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

public class RptBalanceteAnexoII_receita {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Comma-separated organ ids, inserted as-is into SQL IN lists in both exibirRelatorio and
     * getDados, so the value must already be valid SQL list syntax.
     */
    private String orgaos = "";
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private Boolean visualizar = true;
    private int contador = 0;
    /**
     * Period bounds, shown verbatim in the report header and converted with Util.parseSqlDate for
     * the entry date filter.
     */
    private String dataInicio;
    private String dataFim;

    public RptBalanceteAnexoII_receita(Dialog pai, Acesso acesso, String orgaos, Boolean visualizar, String dataInicio, String dataFim) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.orgaos = orgaos;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog at once, so it is visible before the caller starts the blocking report
        // work.
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        Map parametros = null;
        String municipio = "";
        String estado = "";
        Image imagem = null;
        // Loaded before any header query, so getDados drives the progress bar while the dialog is
        // still showing.
        List lista = getDados();
        JRBeanCollectionDataSource ds_relatorio = new JRBeanCollectionDataSource(lista);
        String usuarioData = "" + Util.parseSqlToBrDate(new Date());
        byte[] brasao = null;
        Image figura = null;
        ResultSet rs_brasao = null;
        String sql1 = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        rs_brasao = acesso.getQuery(sql1);
        try {
            // Only the first row is read. When there is no row the getters throw, and the catch
            // leaves municipio, estado and brasao at their defaults.
            rs_brasao.next();
            // Util.mascarar formats the organ id with the ##.##.## pattern for display.
            String idOrgao = Util.mascarar("##.##.##", rs_brasao.getString(1));
            String descricao_cabecalho = idOrgao + " - " + rs_brasao.getString(2);
            brasao = rs_brasao.getBytes(3);
            municipio = rs_brasao.getString(4);
            estado = rs_brasao.getString(5);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        //para carregar a logo da prefeitura
        ImageIcon logo_image = new ImageIcon();

        //caso exista algum um valor guardado na variavel brasão
        if (brasao != null) {
            // Without a stored image the icon stays empty, and getImage passes null as the logo
            // parameter.
            logo_image.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        sql1 = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaos +")";
        rs_brasao = acesso.getQuery(sql1);
        String nomes_orgaos = "";
        try {
            // Builds one line per selected organ, with the id formatted like the header and each
            // line ending in a newline, for the nome_orgao parameter.
            while (rs_brasao.next()) {
                nomes_orgaos+=Util.mascarar("##.##.##", rs_brasao.getString(1));
                nomes_orgaos +=  " - " + rs_brasao.getString(2) + "\n";
            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        parametros = new HashMap();
        parametros.put("municipio",municipio);
        parametros.put("nome_orgao", nomes_orgaos);
        parametros.put("estado",estado);
        parametros.put("logo", logo_image.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("exercicio", "PERÍODO: "+dataInicio+" À "+dataFim);
        if (brasao != null) {
            parametros.put("img", figura);
        }
        //visualizar ou imprimir relatorio
        JasperPrint j = null;
        try {
            // The compiled template is read from the classpath. A missing resource or a fill error
            // lands in the catch, which shows an error dialog.
            j = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_anexoII_receita.jasper"), parametros, ds_relatorio);
            if (visualizar) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                new JasperViewer(j, false).setVisible(true);
            } else {
                // The progress dialog is hidden before printing. The false argument skips the
                // print dialog, so the report goes to the default printer.
                progresso.setVisible(false);
                JasperPrintManager.printReport(j, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", 0);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        // Runs on every path, including after a failure, so the dialog never outlives the call.
        progresso.dispose();
    }

    /**
     * Returns Receita beans for the report. Each bean carries the six hierarchy labels of one
     * subalinea group and, for each level, a running total of that level's values over the rows
     * processed so far.
     */
    public List getDados() {
        List lista = new ArrayList();

        // Joins the revenue table to itself down levels 0 to 6. It keeps only entries whose
        // level-6 revenue has a ficha in the current exercise and the selected organs, with type
        // REO or ROA and a date in range. Sums are grouped by the labels of levels 0 to 5 and
        // sorted descending by the first five.
        String sql = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n"
                + "SC.ID_RECEITA || ' - ' || SC.NOME AS SUBCATEGORIA,\n"
                + "F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n"
                + "R.ID_RECEITA || ' - ' || R.NOME AS RUBRICA,\n"
                + "A.ID_RECEITA || ' - ' || A.NOME AS ALINEA,\n"
                + "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n"
                + "SUM(LR.VALOR) AS VALOR\n"
                + "FROM CONTABIL_RECEITA C\n"
                + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND LR.TIPO IN ('REO', 'ROA')"
                + "\nand lr.DATA between " + Util.parseSqlDate(dataInicio) + " and " + Util.parseSqlDate(dataFim)
                + "\nGROUP BY C.ID_RECEITA, C.NOME,"
                + "\nSC.ID_RECEITA, SC.NOME, "
                + "\nF.ID_RECEITA, F.NOME,"
                + "\nR.ID_RECEITA, R.NOME,"
                + "\nA.ID_RECEITA, A.NOME,"
                + "\nSA.ID_RECEITA, SA.NOME"
                + "\nORDER BY 1 DESC, 2 DESC, 3 DESC, 4 DESC, 5 DESC";
        Vector vec1 = acesso.getVector(sql);
        // Progress runs from 0 to the last row index. With no rows the maximum becomes -1, but the
        // method returns before any progress is set.
        progresso.setMaxProgress(vec1.size() - 1);
        double[] vals = new double[6];
        String[] nomes = new String[6];
        // With no data, a single placeholder row with a message and zero values is returned, so
        // the data source is never empty.
        if (vec1.size() == 0) {
            Receita receita = new Receita();
            receita.setCategoria("NENHUM LANÇAMENTO EFETUADO NO EXERCÍCIO");
            receita.setSubcategoria("");
            receita.setFonte("");
            receita.setRubrica("");
            receita.setAlinea("");
            receita.setSubalinea("");
            receita.setVal1(0.00);
            receita.setVal2(0.00);
            receita.setVal3(0.00);
            receita.setVal4(0.00);
            receita.setVal5(0.00);
            receita.setVal6(0.00);
            lista.add(0, receita);
            return lista;
        }
        for (int i = 0; i < vec1.size(); i++) {
            progresso.setProgress(i);
            Receita receita = new Receita();
            // Columns 0 to 5 hold the labels of levels 0 to 5, and column 6 holds the summed
            // value.
            Object[] vec2 = (Object[]) vec1.get(i);

            // Each level remembers the label of the previous row. A new label restarts its total
            // with this row's value, and the same label adds to it. Example: rows (A, X, 10) then
            // (A, Y, 5) give vals[0] = 10 then 15, while vals[1] = 10 and then restarts at 5. Each
            // level compares only its own label, not those of its parents.
            if (!vec2[0].toString().equals(nomes[0])) {
                vals[0] = Util.extrairDouble(vec2[6]);

                nomes[0] = vec2[0].toString();
            } else {
                vals[0] += Util.extrairDouble(vec2[6]);
            }
            if (!vec2[1].toString().equals(nomes[1])) {
                vals[1] = Util.extrairDouble(vec2[6]);
                nomes[1] = vec2[1].toString();
            } else {
                vals[1] += Util.extrairDouble(vec2[6]);
            }
            if (!vec2[2].toString().equals(nomes[2])) {
                vals[2] = Util.extrairDouble(vec2[6]);
                nomes[2] = vec2[2].toString();
            } else {
                vals[2] += Util.extrairDouble(vec2[6]);
            }
            if (!vec2[3].toString().equals(nomes[3])) {
                vals[3] = Util.extrairDouble(vec2[6]);
                nomes[3] = vec2[3].toString();
            } else {
                vals[3] += Util.extrairDouble(vec2[6]);
            }
            if (!vec2[4].toString().equals(nomes[4])) {
                vals[4] = Util.extrairDouble(vec2[6]);
                nomes[4] = vec2[4].toString();
            } else {
                vals[4] += Util.extrairDouble(vec2[6]);
            }
            if (!vec2[5].toString().equals(nomes[5])) {
                vals[5] = Util.extrairDouble(vec2[6]);
                nomes[5] = vec2[5].toString();
            } else {
                vals[5] += Util.extrairDouble(vec2[6]);
            }

            // The labels are copied as they come, so every bean repeats its full hierarchy path.
            receita.setCategoria(vec2[0].toString());
            receita.setSubcategoria(vec2[1].toString());
            receita.setFonte(vec2[2].toString());
            receita.setRubrica(vec2[3].toString());
            receita.setAlinea(vec2[4].toString());
            receita.setSubalinea(vec2[5].toString());
            receita.setVal1(vals[0]);
            receita.setVal2(vals[1]);
            receita.setVal3(vals[2]);
            receita.setVal4(vals[3]);
            receita.setVal5(vals[4]);
            receita.setVal6(vals[5]);

            // Inserting at index 0 reverses the query order, so the list ends up ascending. In the
            // example above, the (A, Y) bean with category total 15 comes before the (A, X) bean
            // with 10. The first bean of each group in the final list therefore holds the group's
            // full total.
            lista.add(0, receita);
        }
        return lista;
    }

    /**
     * Bean that JRBeanCollectionDataSource reads through its getters. val1 to val6 hold the
     * running totals for categoria through subalinea, in that order.
     */
    public class Receita {

        private String categoria;
        private String subcategoria;
        private String fonte;
        private String rubrica;
        private String alinea;
        private String subalinea;
        /**
         * Indexes 0 to 5 back getVal1 to getVal6, and unset values stay 0.0.
         */
        private double[] valores = new double[6];

        public void setVal1(double val) {
            this.valores[0] = val;
        }

        public double getVal1() {
            return this.valores[0];
        }

        public void setVal2(double val) {
            this.valores[1] = val;
        }

        public double getVal2() {
            return this.valores[1];
        }

        public void setVal3(double val) {
            this.valores[2] = val;
        }

        public double getVal3() {
            return this.valores[2];
        }

        public void setVal4(double val) {
            this.valores[3] = val;
        }

        public double getVal4() {
            return this.valores[3];
        }

        public void setVal5(double val) {
            this.valores[4] = val;
        }

        public double getVal5() {
            return this.valores[4];
        }

        public void setVal6(double val) {
            this.valores[5] = val;
        }

        public double getVal6() {
            return this.valores[5];
        }

        public String getCategoria() {
            return this.categoria;
        }

        public void setCategoria(String cat) {
            this.categoria = cat;
        }

        public String getSubcategoria() {
            return this.subcategoria;
        }

        public void setSubcategoria(String sub) {
            this.subcategoria = sub;
        }

        public String getFonte() {
            return this.fonte;
        }

        public void setFonte(String fonte) {
            this.fonte = fonte;
        }

        public String getRubrica() {
            return this.rubrica;
        }

        public void setRubrica(String rub) {
            this.rubrica = rub;
        }

        public String getAlinea() {
            return this.alinea;
        }

        public void setAlinea(String al) {
            this.alinea = al;
        }

        public String getSubalinea() {
            return this.subalinea;
        }

        public void setSubalinea(String sub) {
            this.subalinea = sub;
        }
    }

}
