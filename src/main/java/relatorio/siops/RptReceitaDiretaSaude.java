/*
 * Builds a revenue report with JasperReports: the constructor turns the organ id list into a SQL
 * IN list and shows a progress dialog, and exibirRelatorio calls getDados before filling the
 * report. getDados walks every seven-level path of the revenue tree, from category to desdobra.
 * For each level it gets budgeted amounts for the current and next exercise and realized amounts
 * in the date range. getReceitaOrcada and getReceitaRealizada each add a matching total from codes
 * under 92, taken from the restitution methods. Rows become Despesa beans, and category sums build
 * up in the totalGeral fields, which exibirRelatorio reads only after getDados has run.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyDataSource;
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

public class RptReceitaDiretaSaude {

    /**
     * Gives access to the database; every query below goes through it.
     */
    private Acesso acesso;
    /**
     * Opened by the constructor, advanced by getDados once per row, and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progresso;
    private String nomeOrgao = "";
    private String rotulo = "";
    private Boolean visualizar = true;
    /**
     * A comma-separated list of quoted organ ids built by listaOrgaos. It is placed as-is inside
     * the SQL "IN (...)" clauses of all four query methods.
     */
    private String idsOrgaos = "";
    /**
     * Kept in the form the user typed. It is shown as-is in the report header and converted with
     * Util.brToJavaDate before it goes into the realized and restitution queries.
     */
    private String dataInicial = "";
    private String dataFinal = "";
    /**
     * Category-level sums that getDados adds to on each new category and that become total1 to
     * total3 in the report; getDados adds to them without clearing them first.
     */
    double totalGeral1 = 0;
    double totalGeral2 = 0;
    double totalGeral3 = 0;

    /**
     * Opens and paints the progress dialog right away, so it shows while getDados runs its many
     * queries. Only the minimum is set here; getDados sets the maximum once the row count is
     * known.
     */
    public RptReceitaDiretaSaude(Dialog pai, Acesso acesso, String nomeOrgao, Boolean visualizar, String ids, String dataInicial, String dataFinal) {
        this.acesso = acesso;
        this.nomeOrgao = nomeOrgao;
        this.visualizar = visualizar;
        this.idsOrgaos = listaOrgaos(ids);
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.progresso = new DlgProgresso(pai, 0, 0);
        this.progresso.getLabel().setText("Preparando relatório...");
        this.progresso.setMinProgress(0);
        this.progresso.setVisible(true);
        // Forces a paint of the dialog now, before the slow work on the same thread starts.
        this.progresso.update(progresso.getGraphics());
    }

    /**
     * Normalizes a comma-separated id list whose items may or may not be in single quotes. For
     * example "'01', 02" splits into "'01'" and " 02", which become 01 and 02 and are each passed
     * through Util.quotarStr and joined with ", ". A null or blank input comes back unchanged.
     */
    private static String listaOrgaos(String ids) {
        if (ids == null || ids.trim().length() == 0) {
            return ids;
        }
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String valor = id.trim();
            // The length check keeps a lone "'" from reaching substring(1, 0), which would throw
            // because the start index would pass the end.
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                valor = valor.substring(1, valor.length() - 1);
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(Util.quotarStr(valor));
        }
        return sb.toString();
    }

    /**
     * Gera o relatório e o exibe na tela ou o envia à impressora.
     */
    public void exibirRelatorio() {
        Object img = null;
        Object arquivo = null;
        String municipio = "";
        String estado = "";
        String endereco = "";
        byte[] bFile = null;

        // getDados must run before the parameter map is built, because it is what fills
        // totalGeral1 to totalGeral3.
        List lista = getDados();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String usuario_data = "" + Util.parseSqlToBrDate(new Date());

        // Header data always comes from the fixed organ id 020000, whatever organs were selected
        // for the figures.
        String sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr("020000");
        ResultSet rs = acesso.getQuery(sql);

        try {
            // The result of next() is not checked. If there is no row, the getters throw, and the
            // catch leaves municipio, estado and bFile at their empty defaults.
            rs.next();
            // Formats the organ code with the ##.##.## mask.
            String codigoOrgao = Util.mascarar("##.##.##", rs.getString(1));
            String orgao = codigoOrgao + " - " + rs.getString(2);
            bFile = rs.getBytes(3);
            municipio = rs.getString(4);
            estado = rs.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no logo bytes the icon stays empty, so the logo parameter gets its null image.
        ImageIcon imageIcon = new ImageIcon();
        if (bFile != null) {
            imageIcon.setImage(Toolkit.getDefaultToolkit().createImage(bFile));
        }
        Map hash = new HashMap();
        hash.put("municipio", municipio);
        hash.put("estado", estado);
        hash.put("logo", imageIcon.getImage());
        hash.put("empresa", AccountingDialogs.getPartnerDescription());
        // ano1 labels the current exercise, AccountingDialogs.exercicio, and ano2 labels the next one.
        // These match the two budget columns.
        hash.put("ano1", "PREVISÃO " + AccountingDialogs.exercicio);
        int anoFuturo = AccountingDialogs.exercicio + 1;
        hash.put("ano2", "PREVISÃO " + anoFuturo);
        hash.put("usuario_data", usuario_data);
        hash.put("orgao", "PERÍODO: " + dataInicial + " à " + dataFinal);
        hash.put("total1", totalGeral1);
        hash.put("total2", totalGeral2);
        hash.put("total3", totalGeral3);
        if (bFile != null) {
            hash.put("img", img);
        }
        Object oStream = null;
        try {
            // The compiled report is loaded from the classpath. It receives the header values in
            // hash and one row per Despesa bean in ds.
            JasperPrint print = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/receitasaude.jasper"), hash, ds);
            if (visualizar) {
                JasperViewer jasperViewer = new JasperViewer(print, false);
                jasperViewer.setVisible(true);
            } else {
                // In print mode the progress dialog is hidden first. printReport is called with
                // false, so it prints with no printer dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after viewing, printing or a caught failure alike. The JasperViewer opened with
        // false stays open on its own after this.
        progresso.dispose();

    }

    /**
     * Returns the Despesa rows for the report, in the reverse of the query's order. As a side
     * effect it adds each category's totals to the totalGeral fields.
     */
    public List getDados() {
        List lista = new ArrayList();
        // Each row is one full path from category down to desdobra through inner joins, so a
        // branch missing any of the seven levels gives no row. The distinct collapses the copies
        // the unused ficha join could produce. Categories named 'Sem Classificacao' and
        // subcategories starting with 92 are left out here; the 92 codes only come in as
        // restitution amounts.
        Vector vetor = acesso.getVector("select distinct C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n"
                + "SC.ID_RECEITA || ' - ' || SC.NOME AS SUBCATEGORIA,\n"
                + "F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n"
                + "R.ID_RECEITA || ' - ' || R.NOME AS RUBRICA,\n"
                + "A.ID_RECEITA || ' - ' || A.NOME AS ALINEA,\n"
                + "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n"
                + "D.ID_RECEITA || ' - ' || D.NOME AS DESDOBRA\n"
                + "from CONTABIL_RECEITA C\n"
                + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
                + "where c.NOME <> 'Sem Classificacao' and substring(SC.ID_RECEITA from 1 for 2) <> '92' \n"
                + "order by 1 DESC, 2 DESC, 3 DESC, 4 DESC, 5 DESC, 6 DESC");
        // On an empty result the maximum becomes -1 and the loop below does not run.
        progresso.setMaxProgress(vetor.size() - 1);
        // These arrays are indexed by level, 0 for category through 6 for desdobra. They hold the
        // current-year budget (Total), the realized amount (TotalVal2) and the next-year budget
        // (TotalVal3) of the last code seen at each level. aux holds that code's label.
        double[] Total = new double[7];
        double[] TotalVal2 = new double[7];
        double[] TotalVal3 = new double[7];
        String[] aux = new String[7];

        for (int i = 0; i < vetor.size(); i++) {
            progresso.setProgress(i);
            Despesa despesa = new Despesa();
            Object[] linha = (Object[]) vetor.get(i);

            // The rows are sorted by the level columns, so equal labels at a level sit next to
            // each other. A level's three queries run only when its label changes; otherwise the
            // cached amounts are copied. For example, ten rows in category 1 query the category
            // once and reuse it nine times.
            if (!linha[0].toString().equals(aux[0])) {
                // The label "code - name" is passed whole; the query methods keep only the text
                // before the first space.
                Total[0] = getReceitaOrcada(Util.extrairStr(linha[0]), AccountingDialogs.exercicio, "C");
                TotalVal2[0] = getReceitaRealizada(Util.extrairStr(linha[0]), "C");
                TotalVal3[0] = getReceitaOrcada(Util.extrairStr(linha[0]), AccountingDialogs.exercicio + 1, "C");
                aux[0] = Util.extrairStr(linha[0]);
                // Field naming: val3 holds the amount budgeted for AccountingDialogs.exercicio, val2
                // the realized amount, and val1 the amount budgeted for the following year. The
                // digit after it is the level: none for category, then 1 for subcategory up to 6
                // for desdobra.
                despesa.setVal3(Total[0]);
                despesa.setVal2(TotalVal2[0]);
                despesa.setVal1(TotalVal3[0]);

                // The totals are added only on a category change, so each category counts once no
                // matter how many rows it spans.
                totalGeral1 += Total[0];
                totalGeral2 += TotalVal2[0];
                totalGeral3 += TotalVal3[0];
            } else {
                despesa.setVal3(Total[0]);
                despesa.setVal2(TotalVal2[0]);
                despesa.setVal1(TotalVal3[0]);
            }

            // Same cache-or-query step for the subcategory, using alias letter U.
            if (!linha[1].toString().equals(aux[1])) {
                Total[1] = getReceitaOrcada(Util.extrairStr(linha[1]), AccountingDialogs.exercicio, "U");
                TotalVal2[1] = getReceitaRealizada(Util.extrairStr(linha[1]), "U");
                TotalVal3[1] = getReceitaOrcada(Util.extrairStr(linha[1]), AccountingDialogs.exercicio + 1, "U");
                aux[1] = linha[1].toString();
                despesa.setVal31(Total[1]);
                despesa.setVal21(TotalVal2[1]);
                despesa.setVal11(TotalVal3[1]);
            } else {
                despesa.setVal31(Total[1]);
                despesa.setVal21(TotalVal2[1]);
                despesa.setVal11(TotalVal3[1]);
            }

            // Fonte level, alias F.
            if (!linha[2].toString().equals(aux[2])) {
                Total[2] = getReceitaOrcada(Util.extrairStr(linha[2]), AccountingDialogs.exercicio, "F");
                TotalVal2[2] = getReceitaRealizada(Util.extrairStr(linha[2]), "F");
                TotalVal3[2] = getReceitaOrcada(Util.extrairStr(linha[2]), AccountingDialogs.exercicio + 1, "F");
                aux[2] = linha[2].toString();
                despesa.setVal32(Total[2]);
                despesa.setVal22(TotalVal2[2]);
                despesa.setVal12(TotalVal3[2]);
            } else {
                despesa.setVal32(Total[2]);
                despesa.setVal22(TotalVal2[2]);
                despesa.setVal12(TotalVal3[2]);
            }

            // Rubrica level, alias R.
            if (!linha[3].toString().equals(aux[3])) {
                Total[3] = getReceitaOrcada(Util.extrairStr(linha[3]), AccountingDialogs.exercicio, "R");
                TotalVal2[3] = getReceitaRealizada(Util.extrairStr(linha[3]), "R");
                TotalVal3[3] = getReceitaOrcada(Util.extrairStr(linha[3]), AccountingDialogs.exercicio + 1, "R");
                aux[3] = linha[3].toString();
                despesa.setVal33(Total[3]);
                despesa.setVal23(TotalVal2[3]);
                despesa.setVal13(TotalVal3[3]);
            } else {
                despesa.setVal33(Total[3]);
                despesa.setVal23(TotalVal2[3]);
                despesa.setVal13(TotalVal3[3]);
            }

            // Alinea level, alias A.
            if (!linha[4].toString().equals(aux[4])) {
                Total[4] = getReceitaOrcada(Util.extrairStr(linha[4]), AccountingDialogs.exercicio, "A");
                TotalVal2[4] = getReceitaRealizada(Util.extrairStr(linha[4]), "A");
        
                TotalVal3[4] = getReceitaOrcada(Util.extrairStr(linha[4]), AccountingDialogs.exercicio + 1, "A");
                aux[4] = linha[4].toString();
                despesa.setVal34(Total[4]);
                despesa.setVal24(TotalVal2[4]);
                despesa.setVal14(TotalVal3[4]);

            } else {
                despesa.setVal34(Total[4]);
                despesa.setVal24(TotalVal2[4]);
                despesa.setVal14(TotalVal3[4]);
            }

            // Subalinea level, alias S.
            if (!linha[5].toString().equals(aux[5])) {
                Total[5] = getReceitaOrcada(Util.extrairStr(linha[5]), AccountingDialogs.exercicio, "S");
                TotalVal2[5] = getReceitaRealizada(Util.extrairStr(linha[5]), "S");
                TotalVal3[5] = getReceitaOrcada(Util.extrairStr(linha[5]), AccountingDialogs.exercicio + 1, "S");
                aux[5] = linha[5].toString();
                despesa.setVal35(Total[5]);

                despesa.setVal25(TotalVal2[5]);
                despesa.setVal15(TotalVal3[5]);
            } else {
                despesa.setVal35(Total[5]);

                despesa.setVal25(TotalVal2[5]);
                despesa.setVal15(TotalVal3[5]);
            }

            // Desdobra level, alias D. Its amounts decide below whether the row is kept.
            if (!linha[6].toString().equals(aux[6])) {
                Total[6] = getReceitaOrcada(Util.extrairStr(linha[6]), AccountingDialogs.exercicio, "D");
                TotalVal2[6] = getReceitaRealizada(Util.extrairStr(linha[6]), "D");
                TotalVal3[6] = getReceitaOrcada(Util.extrairStr(linha[6]), AccountingDialogs.exercicio + 1, "D");
                aux[6] = linha[6].toString();
                despesa.setVal36(Total[6]);
                despesa.setVal26(TotalVal2[6]);
                despesa.setVal16(TotalVal3[6]);
            } else {
                despesa.setVal36(Total[6]);
                despesa.setVal26(TotalVal2[6]);
                despesa.setVal16(TotalVal3[6]);
            }

            // The first three levels keep the whole label, while the last four go through
            // Util.extrairStr.
            despesa.setCategoria(linha[0].toString());
            despesa.setNatureza(linha[1].toString());
            despesa.setGrupo(linha[2].toString());
            despesa.setElemento(Util.extrairStr(linha[3]));
            despesa.setAlinea(Util.extrairStr(linha[4]));
            despesa.setSubalinea(Util.extrairStr(linha[5]));
            despesa.setDesdobra(Util.extrairStr(linha[6]));

            // Rows whose desdobra has all three amounts at zero are dropped. add(0) puts each kept
            // row in front, so the list ends up ascending, the reverse of the query's DESC order.
            if (Total[6] != 0 || TotalVal2[6] != 0 || TotalVal3[6] != 0) {
                lista.add(0, despesa);
            }
        }
        // Writes the three totals to the console in Brazilian number format.
        System.out.println("TOTAL GERAL 1 => " + Util.parseSqlToBrFloat(totalGeral1));
        System.out.println("TOTAL GERAL 2 => " + Util.parseSqlToBrFloat(totalGeral2));
        System.out.println("TOTAL GERAL 3 => " + Util.parseSqlToBrFloat(totalGeral3));
        return lista;
    }

    /**
     * Realized revenue for the code in idReceita at the given level. It sums REO and ROA entries
     * of AccountingDialogs.exercicio that fall within dataInicial to dataFinal for the selected
     * organs, and adds the restitution total for the same code.
     */
    private double getReceitaRealizada(String idReceita, String tabela) {
        // Stays 0 if either query fails, since the exception is caught below.
        double total = 0;

        // For example "1112 - Impostos" becomes "1112". The code is assumed to have no inner
        // spaces.
        idReceita = idReceita.split(" ")[0];

        // The joins climb from the ficha's desdobra D through six parents to category C. The
        // tabela letter (C, U, F, R, A, S or D) picks which alias must match idReceita, so one
        // query serves every level. Only REO and ROA entries of the current exercise, inside the
        // date range and selected organs, are summed, and subcategories starting with 92 are left
        // out.
        String sql = ""
                + "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n"
                + "and l.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and " + tabela + ".ID_RECEITA = " + Util.quotarStr(idReceita) + "\n"
                + "and l.DATA between " + Util.quotarStr(Util.brToJavaDate(dataInicial)) + "\n"
                + "and " + Util.quotarStr(Util.brToJavaDate(dataFinal)) + "\n"
                + "and l.ID_ORGAO IN (" + idsOrgaos + ") ";

        ResultSet rs3 = acesso.getQuery(sql);
        try {
            rs3.next();
            // SUM over no rows gives SQL NULL, which getDouble reads as 0.
            total = rs3.getDouble(1);
            // The statement is closed before the restitution query opens another.
            rs3.getStatement().close();
            // If the restitution query throws, the catch keeps the realized sum already read.
            double restituicao = getReceitaRestituicao(idReceita, tabela);
            total += restituicao;
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return total;
    }

    /**
     * Sums the same REO and ROA entries, but only under alineas starting with 92, matched to
     * codigo by a prefix of the desdobra code. The prefix length grows with the level.
     */
    public double getReceitaRestituicao(String codigo, String nivel) {
        codigo = codigo.split(" ")[0];

        String filtro = "";

        // The prefix is 1 character for C, 2 for U, 3 for F, 4 for R, 5 for A, 6 for S and 7 for
        // D. For example, nivel "F" with codigo "1112" keeps desdobras whose ID_RECEITA starts
        // with "111". A code shorter than its level's length makes substring throw. An unknown
        // nivel leaves filtro empty, so no prefix filter applies.
        if (nivel.equals("C")) {
            String cat = codigo.substring(0, 1);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 1) = " + Util.quotarStr(cat);
        } else if (nivel.equals("U")) {
            String cat = codigo.substring(0, 2);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 2) = " + Util.quotarStr(cat);
        } else if (nivel.equals("F")) {
            String cat = codigo.substring(0, 3);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 3) = " + Util.quotarStr(cat);
        } else if (nivel.equals("R")) {
            String cat = codigo.substring(0, 4);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 4) = " + Util.quotarStr(cat);
        } else if (nivel.equals("A")) {
            String cat = codigo.substring(0, 5);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 5) = " + Util.quotarStr(cat);
        } else if (nivel.equals("S")) {
            String cat = codigo.substring(0, 6);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 6) = " + Util.quotarStr(cat);
        } else if (nivel.equals("D")) {
            String cat = codigo.substring(0, 7);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 7) = " + Util.quotarStr(cat);
        }

        // Only three levels are joined (D, S, A), because only the alinea's 92 prefix and the
        // desdobra's own code are tested. The exercise, date range and organ filters match
        // getReceitaRealizada.
        String sql = ""
                + "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') \n"
                + "AND SUBSTRING(a.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "and l.ID_EXERCICIO = " + AccountingDialogs.exercicio + filtro + "\n"
                + "and l.DATA between " + Util.quotarStr(Util.brToJavaDate(dataInicial)) + "\n"
                + "and " + Util.quotarStr(Util.brToJavaDate(dataFinal)) + "\n"
                + "and l.ID_ORGAO IN (" + idsOrgaos + ") ";

        EddyDataSource.Query q = acesso.newQuery(sql);

        // With no row the result is 0; a NULL sum also reads as 0.
        if (!q.next()) {
            return 0;
        }

        double restituicao = q.getDouble(1);

        return restituicao;
    }

    /**
     * Sums the budgeted VL_ORCADA of fichas for exercise ano, matched at the tabela level as in
     * getReceitaRealizada. No date range applies, and getDados calls it once for the current
     * exercise and once for the next. The matching restitution budget is added on top.
     */
    private double getReceitaOrcada(String idReceita, int ano, String tabela) {
        double total = 0;

        // Keeps only the code part of a "code - name" label.
        idReceita = idReceita.split(" ")[0];

        String sql = ""
                + "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + ano + "\n"
                + "and " + tabela + ".ID_RECEITA = " + Util.quotarStr(idReceita) + "\n"
                + "and fh.ID_ORGAO IN (" + idsOrgaos + ") ";

        ResultSet rs3 = acesso.getQuery(sql);
        try {
            rs3.next();
            total = rs3.getDouble(1);
            // The statement is closed before getOrcadaRestituicao opens its own query.
            rs3.getStatement().close();
            double restituicao = getOrcadaRestituicao(idReceita, tabela, ano);
            // If the restitution query throws, the catch keeps the budget sum already read.
            total += restituicao;
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }

        return total;
    }

    /**
     * Budgeted total of fichas under level-A codes starting with 92, filtered by the level prefix
     * of codigo, in the exercise ano.
     */
    public double getOrcadaRestituicao(String codigo, String nivel, int ano) {
        codigo = codigo.split(" ")[0];

        String filtro = "";

        // Prefix lengths per level are the same as in getReceitaRestituicao, from 1 for C up to 7
        // for D, with the same substring precondition.
        if (nivel.equals("C")) {
            String cat = codigo.substring(0, 1);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 1) = " + Util.quotarStr(cat);
        } else if (nivel.equals("U")) {
            String cat = codigo.substring(0, 2);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 2) = " + Util.quotarStr(cat);
        } else if (nivel.equals("F")) {
            String cat = codigo.substring(0, 3);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 3) = " + Util.quotarStr(cat);
        } else if (nivel.equals("R")) {
            String cat = codigo.substring(0, 4);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 4) = " + Util.quotarStr(cat);
        } else if (nivel.equals("A")) {
            String cat = codigo.substring(0, 5);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 5) = " + Util.quotarStr(cat);
        } else if (nivel.equals("S")) {
            String cat = codigo.substring(0, 6);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 6) = " + Util.quotarStr(cat);
        } else if (nivel.equals("D")) {
            String cat = codigo.substring(0, 7);
            filtro = "\nand substring(d.ID_RECEITA from 1 for 7) = " + Util.quotarStr(cat);
        }

        // The exercise comes from ano rather than the current one, so next-year budgets can be
        // summed too.
        String sql = ""
                + "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE SUBSTRING(a.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "and FH.ID_EXERCICIO = " + ano + filtro + "\n"
                + "and FH.ID_ORGAO IN (" + idsOrgaos + ") ";

        EddyDataSource.Query q = acesso.newQuery(sql);

        // With no row the result is 0; a NULL sum also reads as 0.
        if (!q.next()) {
            return 0;
        }

        double restituicao = q.getDouble(1);

        return restituicao;
    }

    /**
     * One report row. JRBeanCollectionDataSource reads its values through these getters, so the
     * report's field names must match the property names. As an inner class it is built from the
     * outer instance in getDados.
     */
    public class Despesa {

        /**
         * categoria holds the category label, natureza the subcategory, grupo the fonte and
         * elemento the rubrica. The other three hold their own levels.
         */
        private String categoria, natureza, grupo, elemento, alinea, subalinea, desdobra;
        /**
         * The field order here does not follow the level order; see the naming rule in getDados.
         */
        private double val1, val2, val3, val11, val21, val31, val12, val22, val32, val13,
                val23, val33, val14, val24, val34, val15, val16, val25, val26, val35, val36;

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public String getAlinea() {
            return alinea;
        }

        public void setAlinea(String alinea) {
            this.alinea = alinea;
        }

        public String getDesdobra() {
            return desdobra;
        }

        public void setDesdobra(String desdobra) {
            this.desdobra = desdobra;
        }

        public String getSubalinea() {
            return subalinea;
        }

        public void setSubalinea(String subalinea) {
            this.subalinea = subalinea;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal11() {
            return val11;
        }

        public void setVal11(double val11) {
            this.val11 = val11;
        }

        public double getVal21() {
            return val21;
        }

        public void setVal21(double val21) {
            this.val21 = val21;
        }

        public double getVal31() {
            return val31;
        }

        public void setVal31(double val31) {
            this.val31 = val31;
        }

        public double getVal12() {
            return val12;
        }

        public void setVal12(double val12) {
            this.val12 = val12;
        }

        public double getVal22() {
            return val22;
        }

        public void setVal22(double val22) {
            this.val22 = val22;
        }

        public double getVal32() {
            return val32;
        }

        public void setVal32(double val32) {
            this.val32 = val32;
        }

        public double getVal13() {
            return val13;
        }

        public void setVal13(double val13) {
            this.val13 = val13;
        }

        public double getVal23() {
            return val23;
        }

        public void setVal23(double val23) {
            this.val23 = val23;
        }

        public double getVal33() {
            return val33;
        }

        public void setVal33(double val33) {
            this.val33 = val33;
        }

        public double getVal34() {
            return val34;
        }

        public void setVal34(double val34) {
            this.val34 = val34;
        }

        public double getVal14() {
            return val14;
        }

        public void setVal14(double val14) {
            this.val14 = val14;
        }

        public double getVal24() {
            return val24;
        }

        public void setVal24(double val24) {
            this.val24 = val24;
        }

        public double getVal15() {
            return val15;
        }

        public void setVal15(double val15) {
            this.val15 = val15;
        }

        public double getVal16() {
            return val16;
        }

        public void setVal16(double val16) {
            this.val16 = val16;
        }

        public double getVal25() {
            return val25;
        }

        public void setVal25(double val25) {
            this.val25 = val25;
        }

        public double getVal26() {
            return val26;
        }

        public void setVal26(double val26) {
            this.val26 = val26;
        }

        public double getVal35() {
            return val35;
        }

        public void setVal35(double val35) {
            this.val35 = val35;
        }

        public double getVal36() {
            return val36;
        }

        public void setVal36(double val36) {
            this.val36 = val36;
        }

    }
}
