/*
 * Builds a budget-execution report annex: it reads the header data of one organ, computes
 * budgeted, credited, collected and liquidated totals for the organs in idsOrgaos, and fills a
 * Jasper template with them. The constructor opens a progress dialog at once. exibirRelatorio then
 * calls the get* methods in a fixed order, and each writes its figures into one shared parameter
 * map under keys made of a letter plus a code (a1, b1112, j4). The query helpers share the month
 * window in mesInicial/mesFinal, the organ list in idsOrgaos and the exercise in
 * AccountingDialogs.exercicio. setPublica and setVlPublicacao only take effect if they are called
 * before exibirRelatorio.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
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

public class RptREO_AnexoV {

    private Acesso acesso;
    /**
     * Created and shown by the constructor and disposed at the end of exibirRelatorio, so each
     * instance is meant for a single report run.
     */
    private DlgProgresso dialogoProgresso;
    private String textoPadrao = "";
    private String textoAdicional;
    private String textoInicial;
    /**
     * True opens the filled report in a viewer; false sends it straight to the printer. It is a
     * Boolean that is unboxed when tested.
     */
    private Boolean exibirNaTela = true;
    /**
     * mesInicial and mesFinal are month numbers (1–12). With selected = true a helper sums months
     * mesInicial..mesFinal; with selected = false it sums from January up to mesFinal.
     */
    private int mesInicial;
    private int mesFinal;
    private String titulo;
    /**
     * Spliced as-is into every FH.ID_ORGAO IN (...) clause, so it must already be a non-empty SQL
     * list such as "1, 2".
     */
    private String idsOrgaos;
    /**
     * Chooses the publication template and whether the signature names and vlPublicacao are passed
     * to it.
     */
    private boolean publica;
    private String valorPublicacao;
    private double somaParcialG = 0.0;
    private double somaParcialL = 0.0;
    private double somaParcialK = 0.0;

    /**
     * Stores the filters and shows the progress dialog right away, so build the object just before
     * calling exibirRelatorio.
     */
    public RptREO_AnexoV(Acesso ac, Boolean show, int op, int mesInicial, int mesFinal, String titulo, String idsOrgaos) {        
        this.acesso = ac;
        exibirNaTela = show;
        this.textoInicial = textoInicial;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.titulo = titulo;
        this.idsOrgaos = idsOrgaos;
        dialogoProgresso = new DlgProgresso(null);
        dialogoProgresso.getLabel().setText("Preparando relatório...");
        dialogoProgresso.setMinProgress(0);
        dialogoProgresso.setVisible(true);
        // Paints the dialog immediately, because the report queries that follow run on the calling
        // thread.
        dialogoProgresso.update(dialogoProgresso.getGraphics());
    }

    /**
     * Runs the whole report: header lookup, the six figure-gathering steps in order, the signature
     * lookup, then the Jasper fill and display or print. Fill and display errors are reported in a
     * message dialog, and the progress dialog is disposed afterwards.
     */
    public void exibirRelatorio() {
        Object imagem = null;
        String municipio = null;
        String estado = null;
        Object setor = null;
        String orgao_nome = null;
       
        // The header (name, brasao, city, state) comes from AccountingDialogs.ConfigData alone, while the figures
        // cover every organ in idsOrgaos.
        String query_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rsOrgao = acesso.getQuery(query_orgao);
        byte assinatura_gestor[] = null;

        // If the organ row is missing or a read fails, the error is only logged and name, city,
        // state and logo stay null. The report still goes on.
        try {
            rsOrgao.next();
            orgao_nome = rsOrgao.getString(1);
            municipio = rsOrgao.getString(3);
            estado = rsOrgao.getString(4);
            assinatura_gestor = rsOrgao.getBytes(2);
           
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // BRASAO holds image bytes. They become the "logo" parameter only when the column is
        // non-null, so a template must accept a missing logo.
        ImageIcon logomarcaOrgao = new ImageIcon();
        if(assinatura_gestor!= null)
            logomarcaOrgao.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_gestor));
      

        String empresa = AccountingDialogs.RefData.name + " - ";

        // Footer text in the form "<RefData.name> - <current date>", with the date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = empresa + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", municipio);       
        if (assinatura_gestor != null)
            parametros.put("logo", logomarcaOrgao.getImage());
        parametros.put("orgao", orgao_nome);
        parametros.put("titulo", titulo);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario_data);       
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (assinatura_gestor != null)
            parametros.put("img", imagem);

        // Maximum of the progress bar. Each get* step below advances it after it finishes.
        int barSize = 6;

        dialogoProgresso.setMaxProgress(barSize);
        // All six steps write into the same map. When two steps put the same key, the later step's
        // value replaces the earlier one, so keep their key prefixes apart when adding rows.
        getCategoria(parametros);
        dialogoProgresso.setProgress(1);

        getRubrica(parametros);
        dialogoProgresso.setProgress(2);

        
        getCategoriaDespesa(parametros);
        dialogoProgresso.setProgress(4);
        
        getJurosDivida(parametros);            
        dialogoProgresso.setProgress(5);
        

        getAmortizacaoDivida(parametros);
        dialogoProgresso.setProgress(6);
       

        getEmprestimos(parametros);
        dialogoProgresso.setProgress(7);

        // The rows of this query drive the report, one per matching exercise. If exercicio has no row,
        // the fill gets no data rows. Jasper reads this result set directly.
        String query_exercicio = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet rsExercicio = acesso.getQuery(query_exercicio);
        
              

        String query_assinaturas = "SELECT "
                + "ASSINATURA1, CARGO_ASSINA1, "
                + "ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3, "
                + "CONTADOR, CARGO_CONTADOR, "
                + "CONTROLE, CARGO_CONTROLE "
                + "FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        // Only the first row of EXERCICIO for the exercise is read. Its names and roles reach the
        // template only in publication mode.
        EddyDataSource.Query assinaturas = acesso.newQuery(query_assinaturas);
        assinaturas.next();
        if (publica) {
            parametros.put("vlPublicacao", valorPublicacao);
            parametros.put("nomePrefeito", assinaturas.getString("ASSINATURA3"));
            parametros.put("nomeSecretarioFinanca", assinaturas.getString("ASSINATURA2"));
            parametros.put("nomeContador", assinaturas.getString("CONTADOR"));
            parametros.put("cargoContador", assinaturas.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", assinaturas.getString("CONTROLE"));
            parametros.put("cargoControleInterno", assinaturas.getString("CARGO_CONTROLE"));
        }

        JasperPrint jpe = null;
        try {
            // The exercise result set becomes the data source, so each of its rows produces one
            // detail band. All the figures come from the parameters.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(rsExercicio);

            // Both templates are loaded as classpath resources and receive the same parameter map.
            // The publication one additionally expects the signature and vlPublicacao keys.
            if (publica) {
                jpe = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoV_publica.jasper"),
                        parametros, jrRS);
            } else {
                jpe = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoV.jasper"),
                        parametros, jrRS);
            }

            // The false argument to JasperViewer means closing the viewer does not exit the
            // application.
            if (exibirNaTela) {
                new JasperViewer(jpe, false).setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport with false prints without
                // showing a print dialog.
                dialogoProgresso.setVisible(false);
                JasperPrintManager.printReport(jpe, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both a successful fill and a caught failure, because the catch block does not
        // rethrow.
        dialogoProgresso.dispose();
    }

    /**
     * Revenue by top-level category. It sums the budgeted amount of each revenue ficha under the
     * first character of its topmost ancestor account, then splits the categories into two groups.
     * Categories "1" and "9" accumulate into keys a1..f1 and all others into a2..f2. For each
     * group: a = budget, b = budget plus excess in the month window, c = budget plus year-to-date
     * excess, d = collected in the window, e = collected year-to-date, f = collected year-to-date
     * in the previous exercise.
     */
    public void getCategoria(Map parametros) {

        // The seven aliases walk up the revenue tree through ID_PARENTE: D is the ficha's own
        // account, then S, A, R, F, U, and C is six levels up. A ficha whose account has fewer
        // ancestors drops out of every inner join.
        String sql = "select SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "from CONTABIL_FICHA_RECEITA FH\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and FH.ID_ORGAO IN (" + idsOrgaos + ")"
                + "\ngroup by substring(C.ID_RECEITA FROM 1 FOR 1)";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        double totalESelecionado = 0;
        double totalSelecionado = 0;
        double inicialESelecionado = 0;
        double actualESelecionado = 0;
        double evaluationESelecionado = 0;
        double previousESelecionado = 0;
        double totalESemDeducao = 0;
        double inicialSemDeducao = 0;
        double actualSemDeducao = 0;
        double evaluationSemDeducao = 0;
        double previousSemDeducao = 0;
        double portion = 0;

        while (rs.next()) {

            // Example: rows ("1", 1000), ("2", 500), ("9", -100) give a1 = 900 and a2 = 500,
            // because the 1 and 9 rows are added into the same totals.
            if (rs.getString(1).equals("1") || rs.getString(1).equals("9")) {
                totalSelecionado += rs.getDouble(2);
                // Each category row triggers five further queries, one per helper call, so the run
                // time grows with the number of categories.
                totalESelecionado += rs.getDouble(2) + getAtualizada(rs.getString(1), true, "C", 1);
                totalESemDeducao += rs.getDouble(2) + getAtualizada(rs.getString(1), false, "C", 1);

                actualSemDeducao += getArrecadada(rs.getString(1), false, "C", 1);
                actualESelecionado += getArrecadada(rs.getString(1), true, "C", 1);
                previousSemDeducao += getArrecadadaAnterior(rs.getString(1), false, "C", 1);
            } else {
                inicialSemDeducao += rs.getDouble(2);
                inicialESelecionado += rs.getDouble(2) + getAtualizada(rs.getString(1), true, "C", 1);
                evaluationSemDeducao += rs.getDouble(2) + getAtualizada(rs.getString(1), false, "C", 1);
                portion += getArrecadada(rs.getString(1), true, "C", 1);
                evaluationESelecionado += getArrecadada(rs.getString(1), false, "C", 1);
                previousESelecionado += getArrecadadaAnterior(rs.getString(1), false, "C", 1);

            }
        }

        parametros.put("a1", totalSelecionado);
        parametros.put("b1", totalESelecionado);
        parametros.put("c1", totalESemDeducao);
        parametros.put("d1", actualESelecionado);
        parametros.put("e1", actualSemDeducao);
        parametros.put("f1", previousSemDeducao);
        parametros.put("a2", inicialSemDeducao);
        parametros.put("b2", inicialESelecionado);
        parametros.put("c2", evaluationSemDeducao);
        parametros.put("d2", portion);
        parametros.put("e2", evaluationESelecionado);
        parametros.put("f2", previousESelecionado);

    }

    /**
     * Sums CONTABIL_EXCESSO values for revenue fichas of the chosen organs and exercise whose
     * ancestor account at alias tabela starts with categoria. tabela must be one of the aliases
     * joined below (D, S, A, R, F, U, C), and parametro is the prefix length compared. Returns 0
     * when the query yields no row.
     */
    public double getAtualizada(String categoria, boolean selected, String tabela, int parametro) {
        String condicao = "";

        // Example: tabela "R", parametro 4, categoria "1112" yields AND SUBSTRING(R.ID_RECEITA
        // FROM 1 FOR 4) = '1112'.
        String condicao1 = "\nAND SUBSTRING(" + tabela + ".ID_RECEITA FROM 1 FOR " + parametro + ") = " + Util.quotarStr(categoria);

        // Example with mesInicial 3 and mesFinal 4: selected gives months 3–4; otherwise months
        // 1–4, since EXTRACT(MONTH) is never below 1.
        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_EXCESSO L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + condicao1
                + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Revenue by four-character code of the fourth-level ancestor R. For each code it writes six
     * keys built from the code itself: a = budget, b and c = budget plus excess in the window and
     * year-to-date, d and e = collected in the window and year-to-date, f = collected year-to-date
     * in the previous exercise.
     */
    public void getRubrica(Map parametros) {

        // The join stops at U because grouping only needs R. Even so, a ficha still needs five
        // ancestors to reach U, or it drops out.
        String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 4), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + idsOrgaos + ")"
                + "\nGROUP BY SUBSTRING(R.ID_RECEITA FROM 1 FOR 4)";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        double t1 = 0;
        double t2 = 0;
        double t3 = 0;
        double t4 = 0;
        double t5 = 0;
        double t6 = 0;

        while (rs.next()) {
            double actual = getArrecadada(rs.getString(1), true, "R", 4);
            double actualES = getArrecadada(rs.getString(1), false, "R", 4);
            double previous = getArrecadadaAnterior(rs.getString(1), false, "R", 4);
            // Example: a code "1112" with budget 300 produces a1112 = 300 along with b1112..f1112.
            // Such keys reach the report only if the template declares a parameter with that exact
            // name.
            parametros.put("a" + rs.getString(1), rs.getDouble(2));
            parametros.put("b" + rs.getString(1), rs.getDouble(2) + getAtualizada(rs.getString(1), true, "R", 4));
            parametros.put("c" + rs.getString(1), rs.getDouble(2) + getAtualizada(rs.getString(1), false, "R", 4));
            parametros.put("d" + rs.getString(1), actual);
            parametros.put("e" + rs.getString(1), actualES);
            parametros.put("f" + rs.getString(1), previous);
        }
    }

    /**
     * Sums revenue postings (CONTABIL_LANCTO_RECEITA) of types REO and ROA for the organs and
     * exercise, restricted to accounts whose ancestor at alias tabela starts with categoria over
     * posicao characters. The month filter works as in getAtualizada. Returns 0 when no row comes
     * back.
     */
    public double getArrecadada(String categoria, boolean selected, String tabela, int posicao) {
        String condicao = "";

        String condicao1 = "\nAND SUBSTRING(" + tabela + ".ID_RECEITA FROM 1 FOR " + posicao + ") = " + Util.quotarStr(categoria);

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        // Postings are matched to fichas by ficha, organ and exercise together, so a posting
        // counts only under the ficha of its own exercise.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + condicao1
                + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    public double getArrecadadaAnterior(String categoria, boolean selected, String tabela, int posicao) {
        String condicao = "";
        // Applies the filters of getArrecadada to exercise exercicio - 1, using the same month window,
        // so the figure covers the same months one exercise back. Example: exercicio = N reads
        // postings and fichas with ID_EXERCICIO = N - 1.
        int exercicio = AccountingDialogs.exercicio - 1;

        String condicao1 = "\nAND SUBSTRING(" + tabela + ".ID_RECEITA FROM 1 FOR " + posicao + ") = " + Util.quotarStr(categoria);

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicio + condicao1
                + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Budget of deduction revenue grouped by the first two characters of R, limited to accounts
     * under a U prefix '95' or an F prefix '917'. It writes the fixed keys a9, b9, d9, e9 and f9.
     * With several groups, the row read last supplies the final values, since each put replaces
     * the one before.
     */
    public void getRedutor(Map parametros) {

        String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")"
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')"
                + "\nGROUP BY SUBSTRING(R.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query rs = acesso.newQuery(sql);

        while (rs.next()) {
            parametros.put("a9", rs.getDouble(2));
            parametros.put("b9", rs.getDouble(2) + getAtualizada(rs.getString(1), false, "U", 2));
            parametros.put("b9", rs.getDouble(2) + getAtualizada(rs.getString(1), true, "U", 2));
            parametros.put("d9", getReceitaRedutora(rs.getString(1), false, "U", 2));
            parametros.put("e9", getReceitaRedutora(rs.getString(1), true, "U", 2));
            parametros.put("f9", getReceitaRedutoraAnterior(rs.getString(1), true, "U", 2));
        }
    }

    /**
     * Like getArrecadada, with the extra condition that the account lies under a U prefix '95' or
     * an F prefix '917', so only the collection of those deduction accounts is summed.
     */
    public double getReceitaRedutora(String categoria, boolean selected, String tabela, int posicao) {
        String condicao = "";

        String condicao1 = "\nAND SUBSTRING(" + tabela + ".ID_RECEITA FROM 1 FOR " + posicao + ") = " + Util.quotarStr(categoria);

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + condicao1
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')"
                + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Same as getReceitaRedutora, but against exercise exercicio - 1.
     */
    public double getReceitaRedutoraAnterior(String categoria, boolean selected, String tabela, int posicao) {
        // getReceitaRedutoraAnterior only moves the exercise back by one. Fichas and postings are
        // both matched on that earlier ID_EXERCICIO through the join.
        String condicao = "";
        int exercicio = AccountingDialogs.exercicio - 1;

        String condicao1 = "\nAND SUBSTRING(" + tabela + ".ID_RECEITA FROM 1 FOR " + posicao + ") = " + Util.quotarStr(categoria);

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicio + condicao1
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')"
                + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Sums liquidations (CONTABIL_LIQUIDACAO) through their commitment (CONTABIL_EMPENHO) to the
     * expense ficha. It keeps commitment types EMO, EOA, SEO and SOA, and accounts whose ancestor
     * at alias tabela starts with categoria. The expense tree has five levels: D (own account), E,
     * M, G, and C at the top. Returns 0 when no row comes back.
     */
    public double getDespesaLiquidada(String categoria, boolean selected, String tabela, int posicao) {
        String condicao = "";

        String condicao1 = "\nAND SUBSTRING(" + tabela + ".ID_DESPESA FROM 1 FOR " + posicao + ") = " + Util.quotarStr(categoria);

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        // The month filter applies to the liquidation date L.DATA, not to the commitment date. The
        // exercise filter applies to the ficha.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + condicao1
                + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Same as getDespesaLiquidada, but against exercise exercicio - 1.
     */
    public double getDespesaLiquidadaAnterior(String categoria, boolean selected, String tabela, int posicao) {
        // getDespesaLiquidadaAnterior uses the same filters one exercise back, so f-keys compare
        // the same months of the previous year.
        String condicao = "";
        int exercicio = AccountingDialogs.exercicio - 1;

        String condicao1 = "\nAND SUBSTRING(" + tabela + ".ID_DESPESA FROM 1 FOR " + posicao + ") = " + Util.quotarStr(categoria);

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND FH.ID_EXERCICIO = " + exercicio + condicao1
                + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Liquidated amount for expense elements, taken from characters 5–6 of the parent account E.
     * elementos is pasted verbatim after IN, so it must be a parenthesised SQL list such as
     * "('21', '22')".
     */
    public double getDespesaElemento(String elementos, boolean selected) {
        String condicao = "";

        // Example: an E.ID_DESPESA starting "319021" gives SUBSTRING FROM 5 FOR 2 = '21', which
        // matches the list "('21', '22')".
        String condicao1 = "\nAND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN " + elementos;

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_ORGAO IN (" + idsOrgaos + ") AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + condicao1;

        // Writes the generated SQL to standard output on every call.
        System.out.println(sql);
        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Like getDespesaElemento, but it matches the first six characters of E.ID_DESPESA against
     * elementos, for example "('469071', '469091')".
     */
    public double getDespesaAmortizacao(String elementos, boolean selected) {
        String condicao = "";

        String condicao1 = "\nAND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) IN " + elementos;

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_ORGAO IN (" + idsOrgaos + ") AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + condicao1;

        System.out.println(sql);
        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Sums credit entries (CONTABIL_CREDITO) for expense fichas of types O, S, E and X whose
     * element (characters 5–6 of E) is in elementos. The month filter uses the credit date
     * CR.DATA. Unlike the liquidation helpers, there is no commitment-type filter here.
     */
    public double getMovimentoElemento(String elementos, boolean selected) {
        String condicao = "";

        String condicao1 = "\nAND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN " + elementos;

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + this.mesFinal;
        }

        // The exercise is taken from the credit row, and the join on ficha, organ and exercise
        // ties each credit to the ficha of that same exercise.
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + condicao1
                + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Credit counterpart of getDespesaAmortizacao: same six-character prefix match on E, over
     * CONTABIL_CREDITO.
     */
    public double getCreditoAmortizacao(String elementos, boolean selected) {
        String condicao = "";

        String condicao1 = "\nAND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) IN " + elementos;

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + this.mesFinal;
        }

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + condicao1
                + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Credits by category prefix at an arbitrary expense alias. tabela must be one of D, E, M, G
     * or C, and posicao is the prefix length compared with categoria.
     */
    public double getMovimento(String categoria, boolean selected, String tabela, int posicao) {
        String condicao = "";

        String condicao1 = "\nAND SUBSTRING(" + tabela + ".ID_DESPESA FROM 1 FOR " + posicao + ") = " + Util.quotarStr(categoria);

        if (selected) {
            condicao1 += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + this.mesInicial + " AND " + this.mesFinal;
        } else {
            condicao1 += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + this.mesFinal;
        }

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + condicao1
                + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (!rs.next()) {
            return 0;
        }
        return rs.getDouble(1);
    }

    /**
     * Expense by first character of the top ancestor C. Keys are the letter plus that character: a
     * = budget, b = credits in the window, c = credits year-to-date, d = liquidated in the window,
     * e = liquidated year-to-date, f = liquidated year-to-date in the previous exercise. Unlike
     * revenue, b and c are credits alone, without the budget added.
     */
    public void getCategoriaDespesa(Map parametros) {

        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")"
                + "\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        double rs1 = 0;
        double rs2 = 0;
        double rs3 = 0;
        double rs4 = 0;
        double rs5 = 0;

        // Because this runs after getCategoria, an expense category "1" or "2" would write
        // a1/a2... and replace the revenue group totals of the same names.
        while (rs.next()) {
            double movement = getMovimento(rs.getString(1), true, "C", 1);
            double movementES = getMovimento(rs.getString(1), false, "C", 1);
            double liquidation = getDespesaLiquidada(rs.getString(1), true, "C", 1);
            double liquidationES = getDespesaLiquidada(rs.getString(1), false, "C", 1);
            double previous = getDespesaLiquidadaAnterior(rs.getString(1), false, "C", 1);
            parametros.put("a" + rs.getString(1), rs.getDouble(2));
            parametros.put("b" + rs.getString(1), movement);
            parametros.put("c" + rs.getString(1), movementES);
            parametros.put("d" + rs.getString(1), liquidation);
            parametros.put("e" + rs.getString(1), liquidationES);
            parametros.put("f" + rs.getString(1), previous);
        }
    }

    
    /**
     * Interest block, keys j1..j6. j1 is the budget of elements 21 and 22. j2 holds credits
     * year-to-date and j3 credits in the window, which is the reverse of the b/c order used
     * elsewhere. j4 and j5 hold liquidation in the window and year-to-date.
     */
    public void getJurosDivida(Map parametros) {
        // Juros da divida (elementos 21 e 22)
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")"
                + " AND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('21', '22')";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        double rs1 = 0;
        double rs2 = 0;
        double rs3 = 0;
        double rs4 = 0;

        double movement = getMovimentoElemento("('21', '22')", true);
        double movementES = getMovimentoElemento("('21', '22')", false);
        double liquidation = getDespesaElemento("('21', '22')", true);
        double liquidationES = getDespesaElemento("('21', '22')", false);

        // An aggregate without GROUP BY returns one row, so next() positions on the single sum.
        rs.next();
        parametros.put("j1", rs.getDouble(1));
        parametros.put("j2", movementES);
        parametros.put("j3", movement);
        parametros.put("j4", liquidation);
        parametros.put("j5", liquidationES);
        // The previous-exercise column of this block is always passed as 0.0.
        parametros.put("j6", 0.0);
    }

    /**
     * Amortisation block, keys m1..m6, built the same way as getJurosDivida but matching
     * six-character prefixes of E. The prefix list appears in the SQL and in all four helper
     * calls, so a change to it must be made in all five places.
     */
    public void getAmortizacaoDivida(Map parametros) {

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")"
                + " AND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) IN ('469071', '469072', '469073', '469074', '469075', '469076', '469091')";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        double rs1 = 0;
        double rs2 = 0;
        double rs3 = 0;
        double rs4 = 0;

        // m2 receives the year-to-date credits and m3 the window credits, mirroring the j block.
        double movement = getCreditoAmortizacao("('469071', '469072', '469073', '469074', '469075', '469076', '469091')", true);
        double movementES = getCreditoAmortizacao("('469071', '469072', '469073', '469074', '469075', '469076', '469091')", false);
        double liquidation = getDespesaAmortizacao("('469071', '469072', '469073', '469074', '469075', '469076', '469091')", true);
        double liquidationES = getDespesaAmortizacao("('469071', '469072', '469073', '469074', '469075', '469076', '469091')", false);

        rs.next();
        parametros.put("m1", rs.getDouble(1));
        parametros.put("m2", movementES);
        parametros.put("m3", movement);
        parametros.put("m4", liquidation);
        parametros.put("m5", liquidationES);
        parametros.put("m6", 0.0);

    }

    
    /**
     * Loan block, keys o1..o6, built like getJurosDivida for element 66 alone. o6 is fixed at 0.0.
     */
    public void getEmprestimos(Map parametros) {
        // Despesas com operações de empréstimos no exercicio corrente (somente elemento 66)
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND FH.ID_ORGAO IN (" + idsOrgaos + ")"
                + " AND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('66')";

        EddyDataSource.Query rs = acesso.newQuery(sql);
        double rs1 = 0;
        double rs2 = 0;
        double rs3 = 0;
        double rs4 = 0;
        double rs5 = 0;

        double movement = getMovimentoElemento("('66')", true);
        double movementES = getMovimentoElemento("('66')", false);
        double liquidation = getDespesaElemento("('66')", true);
        double liquidationES = getDespesaElemento("('66')", false);

        // As in the other blocks, o1 comes from the single aggregate row and o2/o3 hold
        // year-to-date and window credits in that order.
        rs.next();
        parametros.put("o1", rs.getDouble(1));
        parametros.put("o2", movementES);
        parametros.put("o3", movement);
        parametros.put("o4", liquidation);
        parametros.put("o5", liquidationES);
        parametros.put("o6", 0.0);

    }

    /**
     * Call before exibirRelatorio. It picks anexoV_publica.jasper and enables the signature and
     * vlPublicacao parameters.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Used only when publica is true, and passed to the template unchanged as the "vlPublicacao"
     * parameter.
     */
    public void setVlPublicacao(String valorPublicacao) {
        this.valorPublicacao = valorPublicacao;
    }
}
