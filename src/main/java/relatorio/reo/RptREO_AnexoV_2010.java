/*
 * Builds a fiscal-year report of revenue and expense figures for a chosen set of organs. It fills
 * a JasperReports parameter map from many SQL sums and then either shows the report in a viewer or
 * prints it. The constructor stores the settings and opens a progress dialog. exibirRelatorio
 * reads the organ header and signatures, then calls the fill methods in a fixed order. Each fill
 * method groups budgeted amounts by a prefix of a revenue or expense code. It calls the sum
 * helpers and stores entries under keys such as "b1" or "f3". The fields valorDeducao,
 * orcadaRedutora and arrecadadaRedutora carry figures from one fill method to the next, so the
 * order of calls matters.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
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

public class RptREO_AnexoV_2010 {

    private Acesso acesso;
    /**
     * Created in the constructor and shown at once. exibirRelatorio advances it between fill steps
     * and disposes of it at the end.
     */
    private DlgProgresso progresso;
    private String mensagem = "";
    private String rotulo;
    private String idExercicio;
    /**
     * True opens the filled report in a JasperViewer. False hides the progress dialog and sends
     * the report straight to the printer.
     */
    private Boolean visualizar = true;
    private int exercicio;
    /**
     * Month bounds for the sum helpers. With acumulativo false only mesFinal is used, as "month <=
     * mesFinal". With acumulativo true both bound a BETWEEN range.
     */
    private int mesInicial;
    private int mesFinal;
    private String tituloRelatorio;
    /**
     * Pasted verbatim inside every "ID_ORGAO IN (...)" clause, so it must already be a
     * comma-separated list in SQL form, such as 1, 2.
     */
    private String orgaos;
    /**
     * Chooses both the publication template and whether the "vlPublicacao" footer line is built.
     * Set it through setPublica before calling exibirRelatorio.
     */
    private boolean publica;
    /**
     * Free text placed after "R$ " in the publication footer. It is not parsed as a number.
     */
    private String vlPublicacao;
    /**
     * Passed unchanged to the report as parameter "i99".
     */
    private double vlLDO;
    /**
     * Brazilian-formatted number text, parsed into parameter "i111". When it is null,
     * exibirRelatorio replaces it with "0" first.
     */
    private String vlSuperavit;
    /**
     * Set by getCategoria from category "9" as that category's budget plus its updates.
     * getSubCategoria, getFonte and getCategoria read it. getFonte and getSubAlinea can reset it
     * to zero.
     */
    private double valorDeducao = 0;
    /**
     * Budget of category "9", saved by getCategoria and added into "c1". getFonte and getSubAlinea
     * can reset it to zero.
     */
    private double orcadaRedutora = 0;
    /**
     * Collected amount of category "9", saved by getCategoria. It is added into "d1" and "e17",
     * and into "d176" when no "176" row resets it.
     */
    private double arrecadadaRedutora = 0;
    private double outroValor = 0;

    /**
     * Inicializa as variáveis globais necessárias
     */
    public RptREO_AnexoV_2010(Component parent, Acesso acesso, Boolean visualizar, int exercicio, int mesInicial,
                              int mesFinal, String tituloRelatorio, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.exercicio = exercicio;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.tituloRelatorio = tituloRelatorio;
        this.orgaos = orgaos;

        // The dialog's owner follows the parent's type. A parent that is neither a Dialog nor a
        // Frame, including null, gives an ownerless dialog.
        if (parent instanceof Dialog) {
            progresso = new DlgProgresso((Dialog) parent, 0, 0);
        } else if (parent instanceof Frame) {
            progresso = new DlgProgresso((Frame) parent);
        } else {
            progresso = new DlgProgresso(null);
        }

        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog straight away so the label shows before the calling thread moves on to
        // the report work.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Método utilizado para exibir o relatorio
     */
    public void exibirRelatorio() {

        ImageIcon img;
        Object imagem = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // Reads the header data of the organ configured in AccountingDialogs.ConfigData, not of
        // the organs in orgaos.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] logo = null;
        try {
            // Only the first row is used. If there is no row, the getString calls throw. The
            // exception is printed, and the name, city, state and logo stay null.
            rs.next();
            orgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            logo = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty icon is created even without a logo. The "logo" parameter is added only when
        // bytes were read, so the template gets no "logo" key otherwise.
        img = new ImageIcon();
        if (logo != null) {
            img.setImage(Toolkit.getDefaultToolkit().createImage(logo));
        }

        //************
        // PARAMETROS
        //************
        String usuarioData = AccountingDialogs.RefData.name + " - ";
        // Produces text such as "name - date", with the current date converted by
        // Util.parseSqlToBrDate.
        usuarioData += Util.parseSqlToBrDate(new Date());

        Map param = new HashMap();
        param.put("municipio", cidade);
        if (logo != null) {
            param.put("logo", img.getImage());
        }
        param.put("orgao", orgao);
        // The title gets the fiscal year appended. For example, a title "Anexo V" and year 2010
        // give "Anexo V/2010".
        param.put("titulo", tituloRelatorio + "/" + String.valueOf(AccountingDialogs.exercicio));
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", usuarioData);
        param.put("estado", estado);
        param.put("setor", setor);
        param.put("i99", getVlLDO());
        // Defaults to "0" so that parseBrStrToDouble always receives text.
        if (vlSuperavit == null) {
            vlSuperavit = "0";
        }
        param.put("i111", Util.parseBrStrToDouble(vlSuperavit));
        param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        // The previous year as text. For example, year 2010 gives "2009".
        param.put("ano", String.valueOf(AccountingDialogs.exercicio - 1));

        if (logo != null) {
            param.put("img", imagem);
        }

        progresso.setMaxProgress(16);

        // The order of these calls matters. getCategoria saves the category "9" figures into the
        // shared fields. getSubCategoria then reads them for "e12", "e13" and "e17". getFonte and
        // getSubAlinea may reset them to zero, so they must run after getSubCategoria.
        getCategoria(param, AccountingDialogs.exercicio);
        progresso.setProgress(1);
        getSubCategoria(param, AccountingDialogs.exercicio);
        progresso.setProgress(2);
        getFonte(param, AccountingDialogs.exercicio);
        progresso.setProgress(3);
        getRubrica(param, AccountingDialogs.exercicio);
        progresso.setProgress(3);
        getAlinea(param, AccountingDialogs.exercicio);
        progresso.setProgress(4);
        getSubAlinea(param, AccountingDialogs.exercicio);
        progresso.setProgress(5);
        // Expense figures go under keys starting with f, g and h. They do not touch the shared
        // revenue fields, so their position after the revenue steps is free.
        getCategoriaDespesa(param, AccountingDialogs.exercicio);
        progresso.setProgress(6);
        getGrupoDespesa(param, AccountingDialogs.exercicio);
        progresso.setProgress(7);
        getElemento(param, AccountingDialogs.exercicio);
        progresso.setProgress(8);
        getOutrasTransf(param, AccountingDialogs.exercicio);
        progresso.setProgress(9);
        getConvenios(param, AccountingDialogs.exercicio);
        progresso.setProgress(9);

        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        rs = acesso.getQuery(sql);

        // Reads the signers and internal-control names of the year. q.next() is not checked, so a
        // year with no EXERCICIO row leaves these calls reading from an empty query.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        EddyDataSource.Query q = acesso.newQuery(sql);
        q.next();
        String nomePrefeito = q.getString("ASSINATURA1");
        String cargoPrefeito = q.getString("CARGO_ASSINA1");
        String nomeSecretarioFinanca = q.getString("ASSINATURA2");
        String cargoSecretarioFinanca = q.getString("CARGO_ASSINA2");
        String nomeContador = q.getString("ASSINATURA3");
        String cargoContador = q.getString("CARGO_ASSINA3");
        String nomeControleInterno = q.getString("CONTROLE");
        String cargoControleInterno = q.getString("CARGO_CONTROLE");
        param.put("nomePrefeito", nomePrefeito);
        param.put("cargoPrefeito", cargoPrefeito);
        param.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
        param.put("cargoSecretarioFinanca", cargoSecretarioFinanca);
        param.put("nomeContador", nomeContador);
        param.put("cargoContador", cargoContador);
        param.put("nomeControleInterno", nomeControleInterno);
        param.put("cargoControleInterno", cargoControleInterno);

        // The footer line joins the configuration code, the free-text cost and the PUBLICA_REO
        // text of the year.
        if (publica) {
            param.put("vlPublicacao", "Publicação " + AccountingDialogs.ConfigData.code + ". Custo: R$ " + vlPublicacao + " "
                    + getDescricaoCusto());
        }

        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // This result set becomes the report's data source. It holds at most the single EXERCICIO
        // row of the year, while every figure travels in param.
        ResultSet ds = acesso.getQuery(sql);

        JasperPrint jasperPrint;
        try {
            JRResultSetDataSource jRResultSetDataSource = new JRResultSetDataSource(ds);
            // The two modes use two different compiled templates, both loaded from the classpath
            // under /rpt.
            if (publica) {
                jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoV_publica1.jasper"), param, jRResultSetDataSource);
            } else {
                jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoV_2010.jasper"), param, jRResultSetDataSource);
            }
            if (visualizar) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                progresso.setVisible(false);
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after success or after a caught failure. An exception thrown before the try
        // block, such as from the signature query, skips it.
        progresso.dispose();
    }

    /**
     * Returns the PUBLICA_REO text of the current year, appended to the publication footer. It
     * reads the first row only and assumes that row exists.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT E.PUBLICA_REO AS DESCRICAO\nFROM EXERCICIO E "
                + "\nWHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        System.out.println(sql);
        EddyDataSource.Query q = acesso.newQuery(sql);
        q.next();
        return q.getString("DESCRICAO");
    }

    /**
     * Fills "b", "c" and "d" entries per revenue category, the first character of code C. The
     * chain joins D up through S, A, R, F and U to C, each by ID_PARENTE, so only entries with a
     * full seven-level ancestry count. A row is dropped only when its U prefix is '95' or '92'
     * and, at the same time, its F prefix is '917'. Category "1" is held back and stored after the
     * loop, because it must include category "9" figures that may arrive later in the loop.
     */
    public void getCategoria(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92') "
                + "or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <>'917')"
                + "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

        // Besides filling param, this method overwrites the shared fields whenever a category "9"
        // row exists. Without such a row they keep their previous values.
        EddyDataSource.Query q = acesso.newQuery(sql);
        double totalB = 0;
        double totalC = 0;
        double totalD = 0;
        double atualizada = 0;
        double valorOrcado = 0;
        double valorD = 0;
        double atualizada1 = 0;
        double valorB1 = 0;
        double valorC1 = 0;
        double valorD1 = 0;
        double valorDeducao1 = 0;
        double orcadaRedutora1 = 0;
        double arrecadadaRedutora1 = 0;

        // "b" is the budget plus its updates from getAtualizada. "c" is the budget. "d" is the
        // amount collected up to mesFinal from getArrecadada. In each case the code is matched on
        // the first character of C.
        while (q.next()) {
            if (q.getString(1).equals("1")) {
                atualizada1 = getAtualizada("1", false, "C", 1, exercicio, "");
                atualizada = atualizada1;
                valorOrcado = q.getDouble(2);
                // The local additions valorDeducao1 and orcadaRedutora1 are still zero here. The
                // category "9" amounts are added after the loop instead.
                valorB1 = q.getDouble(2) + valorDeducao1 + atualizada1;
                valorC1 = q.getDouble(2) + orcadaRedutora1;
                valorD1 = getArrecadada("1", false, "C", 1, exercicio, "") + arrecadadaRedutora1;
                valorD = valorD1;
            } else {
                if (q.getString(1).equals("9")) {
                    // guarda os valores da categoria 9 para os totais seguintes
                    atualizada = getAtualizada(q.getString(1), false, "C", 1, exercicio, "");
                    valorOrcado = q.getDouble(2);
                    valorD = getArrecadada(q.getString(1), false, "C", 1, exercicio, "");
                    valorDeducao = q.getDouble(2) + atualizada;
                    orcadaRedutora = valorOrcado;
                    arrecadadaRedutora = valorD;
                } else {
                    atualizada = getAtualizada(q.getString(1), false, "C", 1, exercicio, "");
                    valorOrcado = q.getDouble(2);
                    valorD = getArrecadada(q.getString(1), false, "C", 1, exercicio, "");
                }
                // Categories other than "1", including "9", are stored right away, for example
                // "b2", "c2" and "d2".
                param.put("b" + q.getString(1), (q.getDouble(2) + atualizada));
                param.put("c" + q.getString(1), valorOrcado);
                param.put("d" + q.getString(1), valorD);
            }
            // Every category, "1" and "9" included, adds into the totals. "atualizada" holds the
            // value just computed for the current row.
            totalB = totalB + q.getDouble(2) + atualizada;
            totalC = totalC + valorOrcado;
            totalD = totalD + valorD;
        }

        // Worked example. Category "1" has budget 1000, updates 100 and collected 800. Category
        // "9" has budget 50, updates 10 and collected 40. Then b1 = 1100 + 60 = 1160, c1 = 1000 +
        // 50 = 1050 and d1 = 800 + 40 = 840. If the query returns no category "1" row, these keys
        // hold only the shared fields.
        param.put("b1", valorB1 + valorDeducao);
        param.put("c1", valorC1 + orcadaRedutora);
        param.put("d1", valorD1 + arrecadadaRedutora);

        // The totals sum all returned categories. With the example numbers above, total1b = 1100 +
        // 60 = 1160.
        param.put("total1b", totalB);
        param.put("total1c", totalC);
        param.put("total1d", totalD);
    }

    /**
     * Fills entries per revenue subcategory, the first two characters of U. Here a row is dropped
     * when its U prefix is '95', '92' or '12', or when its F prefix is '917'. Both conditions must
     * hold for a row to be kept. It also builds the "e" entries from the category "9" figures
     * saved by getCategoria, so getCategoria must run first.
     */
    public void getSubCategoria(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12') "
                + "and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')"
                + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query q = acesso.newQuery(sql);
        double totalB = 0;
        double totalC = 0;
        double totalD = 0;
        double valorB1 = 0;
        double valorC1 = 0;
        double valorD1 = 0;
        double valorB17 = 0;
        double valorC17 = 0;
        double valorD17 = 0;
        double valorD21 = 0;
        double valorD22 = 0;
        double valorD23 = 0;
        double totalValorOrcadaRestituicao = 0;
        double totalValorReceitaRestituicao = 0;

        double valorRestituicao = 0;
        double valorRestituicao2 = 0;
        // For each subcategory, the same two-character code is looked up among collected
        // restitution entries, which are rows whose U prefix is '92' and whose D code starts with
        // that subcategory code.
        while (q.next()) {
            valorRestituicao = getOrcadaRestitucao(q.getString(1), 2, "");
            valorRestituicao2 = valorRestituicao;
            // Summed across all rows into totalValorReceitaRestituicao, which feeds "e17".
            double receitaRestituicao = getReceitaRestituicao(q.getString(1), false, 2, exercicio, "");
            totalValorOrcadaRestituicao += valorRestituicao;
            totalValorOrcadaRestituicao += valorRestituicao2;
            totalValorReceitaRestituicao += receitaRestituicao;
            // Subcategory "17" is kept aside and stored after the loop. Its keys therefore always
            // exist and are zero when no "17" row is returned. The other subcategories get keys
            // only when their row appears.
            if (q.getString(1).equals("17")) {
                double atualizada = getAtualizada("17", false, "U", 2, exercicio, "");
                valorB17 = q.getDouble(2) + atualizada;
                valorC17 = q.getDouble(2);
                valorD17 = getArrecadada("17", false, "U", 2, exercicio, "");
            } else {
                double atualizada = getAtualizada(q.getString(1), false, "U", 2, exercicio, "");
                valorB1 = q.getDouble(2) + atualizada;
                valorC1 = q.getDouble(2);
                valorD1 = getArrecadada(q.getString(1), false, "U", 2, exercicio, "");
                param.put("b" + q.getString(1), valorB1);
                param.put("c" + q.getString(1), valorC1);
                param.put("d" + q.getString(1), valorD1);

            }
        }
        param.put("b17", valorB17);
        param.put("c17", valorC17);
        param.put("d17", valorD17);

        // Both "e12" and "e13" receive the category "9" budget-plus-updates saved by getCategoria.
        param.put("e12", valorDeducao);
        param.put("e13", valorDeducao);

        // Worked example. With arrecadadaRedutora 40 and restitution receipts of 5 and 3 found for
        // two subcategories, e17 = 40 + 8 = 48.
        param.put("e17", arrecadadaRedutora + totalValorReceitaRestituicao);
    }

    /**
     * Fills entries per revenue source, the first three characters of F. It skips D codes starting
     * with '247' and U prefixes '95' and '92'. Source "176" is stored after the loop together with
     * the shared fields. A "176" row resets those fields to zero, which later fill methods then
     * see.
     */
    public void getFonte(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) not in ('247')"
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92')"
                + "\nGROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";

        EddyDataSource.Query q = acesso.newQuery(sql);
        double totalB = 0;
        double totalC = 0;
        double totalD = 0;

        double valorB1 = 0;
        double valorC1 = 0;
        double valorD1 = 0;
        double valorB17 = 0;
        double valorC17 = 0;
        double valorD17 = 0;
        double valorC247 = 0;
        double valorB = 0;
        double valorC = 0;
        while (q.next()) {
            // Resetting the shared fields here makes "b176", "c176" and "d176" hold only the "176"
            // figures. It also means later readers of the fields see zero.
            if (q.getString(1).equals("176")) {
                valorDeducao = 0;
                orcadaRedutora = 0;
                arrecadadaRedutora = 0;
                double atualizada = getAtualizada("176", false, "F", 3, exercicio, "");
                // totalB, totalC and totalD stay zero in this method, so the additions leave the
                // row values unchanged.
                valorB17 = q.getDouble(2) + totalB + atualizada;
                valorC17 = q.getDouble(2) + totalC;
                valorD17 = getArrecadada("176", false, "F", 3, exercicio, "") + totalD;
            } else {
                double atualizada = getAtualizada(q.getString(1), false, "F", 3, exercicio, "");
                valorB1 = q.getDouble(2) + totalB + atualizada;
                valorC1 = q.getDouble(2) + totalC;
                valorD1 = getArrecadada(q.getString(1), false, "F", 3, exercicio, "") + totalD;
                param.put("b" + q.getString(1), valorB1);
                param.put("c" + q.getString(1), valorC1);
                param.put("d" + q.getString(1), valorD1);
            }

        }

        // Without a "176" row, valorB17, valorC17 and valorD17 are zero. Then b176 and c176 equal
        // valorDeducao as getCategoria left it, and d176 equals arrecadadaRedutora. Note that c176
        // adds valorDeducao, not orcadaRedutora.
        param.put("b176", valorB17 + valorDeducao);
        param.put("c176", valorC17 + valorDeducao);
        param.put("d176", valorD17 + arrecadadaRedutora);

    }

    /**
     * Fills "b26", "c26" and "d26" from revenue whose D code starts with '242'. Because every kept
     * code starts with '242', grouping by its first two characters gives at most the single group
     * "24". The loop therefore runs at most once, and no row means the keys are never set.
     */
    public void getOutrasTransf(Map param, int exercicio) {
        String filtro = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '242'";
        String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') "
                + filtro
                + "\nGROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query q = acesso.newQuery(sql);
        double totalB = 0;
        double totalC = 0;
        double totalD = 0;
        double valorD25 = 0;
        double totalValorB = 0;
        double totalValorC = 0;
        double totalValorD = 0;
        double atualizada = 0;

        while (q.next()) {
            // The helpers match on the two-character D prefix "24". Passing filtro again narrows
            // their sums to '242' codes, like the outer query.
            atualizada = getAtualizada(q.getString(1), false, "D", 2, exercicio, filtro);
            double valorB = q.getDouble(2) + totalValorB + atualizada;
            // With at most one row, the running sums equal that row's budget and collected amount.
            totalC += q.getDouble(2) + totalValorC;
            totalD += getArrecadada(q.getString(1), false, "D", 2, exercicio, filtro) + totalValorD;
            param.put("b26", valorB);
            param.put("c26", totalC);
            param.put("d26", totalD);

        }
    }

    /**
     * Builds the same kind of entries as getOutrasTransf, for D codes starting with '247', stored
     * as "b247", "c247" and "d247". Those codes are the ones getFonte leaves out. At most one
     * group, "24", can appear, so a missing row leaves the keys unset.
     */
    public void getConvenios(Map param, int exercicio) {
        String filtro = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) in ('247')";
        String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') "
                + filtro
                + "\nGROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query q = acesso.newQuery(sql);
        double totalB = 0;
        double totalC = 0;
        double totalD = 0;
        double valorD25 = 0;
        double totalValorB = 0;
        double totalValorC = 0;
        double totalValorD = 0;
        double atualizada = 0;

        while (q.next()) {
            atualizada = getAtualizada(q.getString(1), false, "D", 2, exercicio, filtro);
            double valorB = q.getDouble(2) + totalValorB + atualizada;
            double valorC = q.getDouble(2) + totalValorC;
            double valorD = getArrecadada(q.getString(1), false, "D", 2, exercicio, filtro) + totalValorD;

            param.put("b247", valorB);
            param.put("c247", valorC);
            param.put("d247", valorD);
        }
    }

    /**
     * Fills entries for four listed R prefixes, the first four characters of R. Keys are the code
     * itself, such as "b1325". A listed code with no budget rows gets no keys.
     */
    public void getRubrica(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 4), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND SUBSTRING(R.ID_RECEITA FROM 1 FOR 4) IN ('1325', '1326', '1328', '1321')"
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') "
                + "\nGROUP BY SUBSTRING(R.ID_RECEITA FROM 1 FOR 4)";

        EddyDataSource.Query q = acesso.newQuery(sql);
        double totalB = 0;
        double totalC = 0;
        double totalD = 0;
        double valorB1 = 0;
        double valorC1 = 0;
        double valorD1 = 0;
        double valorB2 = 0;
        double valorC2 = 0;
        double valorD2 = 0;
        double atualizada = 0;

        while (q.next()) {
            atualizada = getAtualizada(q.getString(1), false, "R", 4, exercicio, "");
            double valorD = getArrecadada(q.getString(1), false, "R", 4, exercicio, "");
            // totalB, totalC and totalD stay zero, so each entry is the row's own budget plus
            // updates, its budget, and its collected amount.
            param.put("b" + q.getString(1), q.getDouble(2) + totalB + atualizada);
            param.put("c" + q.getString(1), q.getDouble(2) + totalC);
            param.put("d" + q.getString(1), valorD + totalD);
        }

    }

    /**
     * Fills entries for four listed alíneas, the first six characters of A. Keys are the code,
     * such as "b111202". Codes without rows get no keys.
     */
    public void getAlinea(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')"
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') "
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";

        EddyDataSource.Query q = acesso.newQuery(sql);
        double totalB = 0;
        double totalC = 0;
        double totalD = 0;

        double valorB1 = 0;
        double valorC1 = 0;
        double valorD1 = 0;

        double outroValorB2 = 0;
        double outroValorC2 = 0;
        double outroValorD2 = 0;
        double atualizada = 0;
        while (q.next()) {

            atualizada = getAtualizada(q.getString(1), false, "A", 6, exercicio, "");
            double valorB = q.getDouble(2) + totalB + atualizada;
            double valorC = q.getDouble(2) + totalC;
            double valorD = getArrecadada(q.getString(1), false, "A", 6, exercicio, "") + totalD;

            param.put("b" + q.getString(1), valorB);
            param.put("c" + q.getString(1), valorC);
            param.put("d" + q.getString(1), valorD);
        }

    }

    /**
     * Fills entries for two listed subalíneas, the first eight characters of S, under keys such as
     * "b17210102". Both listed codes start with "17", so any row takes the first branch, which
     * resets the shared fields to zero.
     */
    public void getSubAlinea(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + " AND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101')"
                + "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') "
                + "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";

        EddyDataSource.Query q = acesso.newQuery(sql);
        double totalB = 0;
        double totalC = 0;
        double totalD = 0;

        double valorB1 = 0;
        double valorC1 = 0;
        double valorD1 = 0;
        double valorB17 = 0;
        double valorC17 = 0;
        double valorD17 = 0;

        double outroValorB2 = 0;
        double outroValorC2 = 0;
        double outroValorD2 = 0;
        double atualizada = 0;
        while (q.next()) {
            if (q.getString(1).substring(0, 2).equals("17")) {

                valorDeducao = 0;
                orcadaRedutora = 0;
                arrecadadaRedutora = 0;

                atualizada = getAtualizada(q.getString(1), false, "S", 8, exercicio, "");
                // The shared fields were zeroed just above, so subtracting valorDeducao and adding
                // arrecadadaRedutora leave the figures equal to the other branch's result.
                valorB1 = q.getDouble(2) + totalB - valorDeducao + atualizada;
                valorC1 = q.getDouble(2) + totalC - valorDeducao;
                valorD1 = getArrecadada(q.getString(1), false, "S", 8, exercicio, "") + arrecadadaRedutora + totalD;
            } else {
                atualizada = getAtualizada(q.getString(1), false, "S", 8, exercicio, "");
                valorB1 = q.getDouble(2) + totalB + atualizada;
                valorC1 = q.getDouble(2) + totalC;
                valorD1 = getArrecadada(q.getString(1), false, "S", 8, exercicio, "") + totalD;


            }
            param.put("b" + q.getString(1), valorB1);
            param.put("c" + q.getString(1), valorC1);
            param.put("d" + q.getString(1), valorD1);

        }
    }

    /**
     * Método utilizado para recuperar as receitas
     */
    public double getArrecadada(String id, boolean acumulativo, String tipoId, int tamanho, int exercicio, String filtro) {

        String ds;
        String sqlPeriodo = "";

        // id is quoted by Util.quotarStr, but tipoId and tamanho are pasted directly into the SQL
        // text.
        ds = "\nAND SUBSTRING(" + tipoId + ".ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(id);
        if (acumulativo) {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA')"
                + " AND l.ID_EXERCICIO = " + exercicio + sqlPeriodo + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND l.ID_ORGAO IN (" + orgaos + ") " + filtro;

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);
        }
        return 0;
    }

    /**
     * Método utilizado para recuperar as atualizadas
     */
    public double getAtualizada(String id, boolean acumulativo, String tipoId, int tamanho, int exercicio, String filtro) {

        String sqlPeriodo = "";
        String ds;

        ds = "\nAND SUBSTRING(" + tipoId + ".ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(id);
        if (acumulativo) {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_EXCESSO L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + sqlPeriodo
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('92', '95')"
                + "\nAND FH.ID_ORGAO IN (" + orgaos + ") " + filtro;

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);
        }
        return 0;
    }

    /**
     * Método utilizado para recuperar as receitas redutoras
     */
    public double getReceitaRedutora(String id, boolean acumulativo, String tipoId, int tamanho, String filtro) {

        String sqlPeriodo = "";
        String ds;

        ds = "\nAND SUBSTRING(" + tipoId + ".ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(id);
        if (acumulativo) {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA')"
                + " AND l.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlPeriodo + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('95', '92')"
                + "\nAND l.ID_ORGAO IN (" + orgaos + ") " + filtro;

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);
        }
        return 0;
    }

    /**
     * Método utilizado para recuperar as receitas de restituição
     */
    public double getReceitaRestituicao(String id, boolean acumulativo, int tamanho, int exercicio, String filtro) {

        String sqlPeriodo = "";
        String ds;

        ds = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(id);
        if (acumulativo) {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA')"
                + " AND l.ID_EXERCICIO = " + exercicio + sqlPeriodo + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                + "\nAND l.ID_ORGAO IN (" + orgaos + ") " + filtro;

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);
        }
        return 0;
    }

    /**
     * Método utilizado para recuperar o valor orçado de restituição
     */
    public double getOrcadaRestitucao(String id, int tamanho, String filtro) {

        String sqlPeriodo = "";
        String ds;

        ds = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(id);


        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + ds + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                + "\nAND FH.ID_ORGAO IN (" + orgaos + ") " + filtro;

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);
        }
        return 0;
    }

    /**
     * Método utilizado para recuperar o valor orçado redutor
     */
    public double getOrcadaRedutor(String id, String tipoId, int tamanho, String filtro) {

        String sqlPeriodo = "";
        String ds;

        ds = "\nAND SUBSTRING(" + tipoId + ".ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(id);

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + ds + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('95', '92')"
                + "\nAND FH.ID_ORGAO IN (" + orgaos + ") " + filtro;

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);
        }
        return 0;
    }

    /**
     * Método utilizado para recuperar as despesas liquidadas
     */
    public double getDespesaLiquidada(String id, boolean acumulativo, String tipoId, int tamanho, int exercicio) {

        String ds;

        String sqlPeriodo = "";
        ds = "\nAND SUBSTRING(" + tipoId + ".ID_DESPESA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(id);
        if (acumulativo) {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND EM.ID_EXERCICIO = " + exercicio + sqlPeriodo
                + "\nAND EM.ID_ORGAO IN (" + orgaos + ")";

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);
        }
        return 0;
    }

    /**
     * Same sum as getDespesaLiquidada, but the code is compared from position inicio. For example,
     * inicio 5 and tamanho 2 compare characters 5 and 6, the element digits that getElemento uses.
     */
    public double getDespesaElemento(String id, boolean acumulativo, String tipoId, int inicio, int tamanho, int exercicio) {

        String ds;

        String sqlPeriodo = "";
        ds = "\nAND SUBSTRING(" + tipoId + ".ID_DESPESA FROM " + inicio + " FOR " + tamanho + ") = " + Util.quotarStr(id);
        if (acumulativo) {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND EM.ID_EXERCICIO = " + exercicio + sqlPeriodo
                + "\nAND EM.ID_ORGAO IN (" + orgaos + ")";

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);
        }
        return 0;
    }

    /**
     * Método utilizado para recuperar os movimentos de crédito
     */
    public double getMovimento(String id, boolean acumulativo, String tipoId, int inicio, int fim, int exercicio) {

        String ds;

        String sqlPeriodo = "";
        ds = "\nAND SUBSTRING(" + tipoId + ".ID_DESPESA FROM " + inicio + " FOR " + fim + ") = " + Util.quotarStr(id);
        if (acumulativo) {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlPeriodo = ds + "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + mesFinal;
        }

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE "
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + exercicio + sqlPeriodo
                + "\nAND CR.ID_ORGAO IN (" + orgaos + ")";
        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getDouble(1);
        }
        return 0;
    }

    /**
     * For each expense category, the first character of C, "f" is the budget plus credit
     * movements, "g" is the budget, and "h" is the amount liquidated up to mesFinal. Keys follow
     * the category, such as "f3".
     */
    public void getCategoriaDespesa(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + "\nAND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";

        EddyDataSource.Query q = acesso.newQuery(sql);
        double f = 0;
        double g = 0;
        double h = 0;


        while (q.next()) {
            f = getMovimento(q.getString(1), false, "C", 1, 1, exercicio) + q.getDouble(2);
            g = q.getDouble(2);
            h = getDespesaLiquidada(q.getString(1), false, "C", 1, exercicio);

            param.put("f" + q.getString(1), f);
            param.put("g" + q.getString(1), g);
            param.put("h" + q.getString(1), h);
        }
    }

    /**
     * Same "f", "g" and "h" entries per expense group, the first two characters of G, under keys
     * such as "f31".
     */
    public void getGrupoDespesa(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + "\nAND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nGROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";

        System.out.println(sql);
        EddyDataSource.Query q = acesso.newQuery(sql);
        double f = 0;
        double g = 0;
        double h = 0;

        while (q.next()) {
            f = getMovimento(q.getString(1), false, "G", 1, 2, exercicio) + q.getDouble(2);
            g = q.getDouble(2);
            h = getDespesaLiquidada(q.getString(1), false, "G", 2, exercicio);

            param.put("f" + q.getString(1), f);
            param.put("g" + q.getString(1), g);
            param.put("h" + q.getString(1), h);
        }
    }

    /**
     * Builds the "f", "g" and "h" entries for the element digits '66' and '64', taken from
     * characters 5 and 6 of E, under keys "f66" and "f64". The helpers match only those two
     * characters, so matching elements from every category and group are added together.
     */
    public void getElemento(Map param, int exercicio) {
        String sql = "SELECT SUBSTRING(E.ID_DESPESA FROM 5 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + "\nAND FH.ID_ORGAO IN (" + orgaos + ")"
                + "\nAND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('66', '64')"
                + "\nGROUP BY SUBSTRING(E.ID_DESPESA FROM 5 FOR 2)";

        System.out.println(sql);
        EddyDataSource.Query q = acesso.newQuery(sql);
        double f = 0;
        double g = 0;
        double h = 0;

        while (q.next()) {
            f = getMovimento(q.getString(1), false, "E", 5, 2, exercicio) + q.getDouble(2);
            g = q.getDouble(2);
            h = getDespesaElemento(q.getString(1), false, "E", 5, 2, exercicio);

            param.put("f" + q.getString(1), f);
            param.put("g" + q.getString(1), g);
            param.put("h" + q.getString(1), h);
        }
    }

    /**
     * Must be set before exibirRelatorio. It chooses the template and whether the footer line is
     * built.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Used only when publica is true, as the cost text in the footer.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * exibirRelatorio reads it for parameter "i99". It is zero unless setVlLDO was called.
     */
    public double getVlLDO() {
        return vlLDO;
    }

    public void setVlLDO(double vlLDO) {
        this.vlLDO = vlLDO;
    }

    /**
     * Expected in Brazilian number format because exibirRelatorio parses it with
     * Util.parseBrStrToDouble. Null is treated as "0".
     */
    public void setVlSuperavit(String vlSuperavit) {
        this.vlSuperavit = vlSuperavit;
    }
}
