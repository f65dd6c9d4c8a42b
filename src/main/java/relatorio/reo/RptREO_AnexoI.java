/*
 * Builds a bimester budget execution report for the current exercise and the chosen bodies, and
 * sends every figure to a JasperReports template as a parameter. The constructor normalizes the
 * body list and shows a progress dialog. exibirRelatorio then picks the template, loads the
 * heading, image and signatures, and calls the revenue builders (category, subcategory, source,
 * alinea) and then the expense builders (category, group, intra). Each builder runs a grouped SQL
 * over the budget fichas and, for each group code, calls per-code helper queries, writing keys
 * made of a letter plus the code. Some builders hand values to later ones through instance fields,
 * so the call order matters.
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
import java.io.InputStream;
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

/**
 * Relatorio REO Anexo-1
 */
public class RptREO_AnexoI {

    /**
     * Database access behind every query in this class: acesso.newQuery gives the
     * EddyDataSource.Query objects used by the builders and helpers, and acesso.getQuery gives the
     * plain ResultSets for the body row and the report's master row.
     */
    private Acesso acesso;
    /**
     * Progress dialog created in the constructor. exibirRelatorio moves it forward one step per
     * builder and disposes it at its end, after the viewer or printer has been reached or a
     * failure has been reported.
     */
    private DlgProgresso dlgP;
    /**
     * true opens the filled report in a JasperViewer window; false hides the progress dialog and
     * sends the report straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * Month bounds used by every helper that takes a periodo flag. With periodo true a helper
     * filters months BETWEEN mesInicial AND mesFinal, for example 3 and 4. With false it filters
     * months <= mesFinal, so the same bounds give January through April.
     */
    private int mesInicial, mesFinal;
    /**
     * bimestre must equal one of six exact labels to get a period heading. orgaoCor holds the
     * normalized body list that is spliced into every IN clause. caminhoRelatorio is the classpath
     * template path chosen at the start of exibirRelatorio.
     */
    private String bimestre, orgaoCor, caminhoRelatorio;
    private int tipoRelatorio;
    /**
     * Set through setPublica. It must be set before exibirRelatorio, because it chooses the
     * publication template there and, in getCategoriaIntra, adds the vlPublicacao parameter.
     */
    private boolean publica;
    /**
     * Cost text placed unchanged into the vlPublicacao parameter when publica is true.
     */
    private String vlPublicacao;

    private double orcada91 = 0.00;
    private double prevista91 = 0.00;
    private double arrecadada91 = 0.00;

    /**
     * Expense totals added to by getCategoriaDespesa and read by getCategoriaIntra for the soma
     * keys. They start at zero once per instance and nothing resets them, so a second
     * exibirRelatorio on the same object adds on top of the first run's sums.
     */
    private double ttOrcReceita = 0.00;
    private double ttMovimReceita = 0.00;
    private double ttMovimReceitaMovim = 0.00;
    private double ttReservaReceita = 0.00;
    private double ttEmpenhadaReceita = 0.00;
    private double ttPagaReceita = 0.00;
    private double ttLiquidacaoReceita = 0.00;
    private double ttSaldoReceita = 0.00;

    /**
     * Stores the report options, normalizes the body list, and opens the progress dialog before
     * any query runs. The formato argument is not kept.
     */
    public RptREO_AnexoI(Component origem, Acesso acesso, Boolean visualizar, int formato, int mesInicial, int mesFinal, String bimestre, String orgaoCor, int tipoRelatorio) {
        
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.bimestre = bimestre;
        // Example: an input of '01', 02 becomes two items, 01 and 02. Each item is passed through
        // Util.quotarStr, and the items are joined with a comma and a space.
        this.orgaoCor = listaOrgaos(orgaoCor);
        this.tipoRelatorio = tipoRelatorio;
        
        // The dialog's owner follows the caller's window type: a Dialog, a Frame, or no owner for
        // any other component. A null origin fails both instanceof tests and also ends up with no
        // owner.
        if (origem instanceof Dialog) {
            dlgP = new DlgProgresso((Dialog) origem, 0, 0);
        } else {
            if (origem instanceof Frame) {
                dlgP = new DlgProgresso((Frame) origem);
            } else {
                dlgP = new DlgProgresso(null);
            }
        }
        
        // The label and visibility are set before any work starts, and update with the dialog's
        // own Graphics forces an immediate paint rather than waiting for a repaint request.
        dlgP.getLabel().setText("Preparando relatório...");
        dlgP.setMinProgress(0);
        dlgP.setVisible(true);
        dlgP.update(dlgP.getGraphics());
    }

    /**
     * Runs the whole report: template choice, heading and signature parameters, the seven builders
     * in a fixed order, one master query, then filling and either viewing or printing. setPublica
     * and setVlPublicacao must be called before this method.
     */
    public void exibirRelatorio() {
        // Type 0 uses the publication template when publica is true and the REO template
        // otherwise. Any other type uses the FED template whatever publica holds.
        if (tipoRelatorio == 0) {
            if (publica) {
                caminhoRelatorio = "/rpt/anexoI_publica.jasper";
            } else {
                caminhoRelatorio = "/rpt/REO_anexoI.jasper";
            }
        } else {
            caminhoRelatorio = "/rpt/FED_anexoI.jasper";
        }

        Object img = null;

        String municipio = null;
        String estado = null;

        String titulo = null;
        String setor = null;
        String sobreTitulo = "";
        String sqlOrgao;
        ResultSet rsOrgao;
        // ID_ORGAO comes from AccountingDialogs.ConfigData.idOrgao, not from the orgaoCor list
        // used by the data queries.
        sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Only the first row is read. The body id comes from the global configuration, not from
        // the orgaoCor list that filters the figures.
        rsOrgao = acesso.getQuery(sqlOrgao);
        byte[] brasaobytes = null;
        // If the row is missing or a column read fails, the exception is only logged. Any heading
        // value not yet read stays null, and brasaobytes, read last, stays null so no logo is
        // passed.
        try {
            rsOrgao.next();
            municipio = rsOrgao.getString(1);
            municipio = rsOrgao.getString(3);
            estado = rsOrgao.getString(4);
            brasaobytes = rsOrgao.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The image is decoded from the stored bytes by the default AWT Toolkit. The logo
        // parameter is added only when bytes were found, so the template receives no logo key
        // otherwise.
        ImageIcon imgLogoFinal = new ImageIcon();
        if (brasaobytes != null) {
            imgLogoFinal.setImage(Toolkit.getDefaultToolkit().createImage(brasaobytes));
        }
        // Footer text is the operator name, a spaced hyphen, and today's date formatted by
        // Util.parseSqlToBrDate.
        String op = AccountingDialogs.RefData.name + " - ";
        String usuario_data = op + Util.parseSqlToBrDate(new Date());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("municipio", municipio);
        if (brasaobytes != null) {
            params.put("logo", imgLogoFinal.getImage());
        }
        params.put("orgao", municipio);
        // Tratamento do bimestre pedido pelo usuario
        if (bimestre.equals("1º BIMESTRE")) {
            // Each label gives a heading from January to the last month of that bimester plus the
            // exercise year. For example, 3º BIMESTRE gives JANEIRO A JUNHO and the MAIO-JUNHO
            // bimester.
            sobreTitulo = "PERÍODO: JANEIRO A FEVEREIRO " + AccountingDialogs.exercicio + "/" + "BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            sobreTitulo = "PERÍODO: JANEIRO A ABRIL " + AccountingDialogs.exercicio + "/" + "BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            sobreTitulo = "PERÍODO: JANEIRO A JUNHO " + AccountingDialogs.exercicio + "/" + "BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            sobreTitulo = "PERÍODO: JANEIRO A AGOSTO " + AccountingDialogs.exercicio + "/" + "BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            sobreTitulo = "PERÍODO: JANEIRO A OUTUBRO " + AccountingDialogs.exercicio + "/" + "BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            sobreTitulo = "PERÍODO: JANEIRO A DEZEMBRO " + AccountingDialogs.exercicio + "/" + "BIMESTRE NOVEMBRO-DEZEMBRO";
        }        
        // sobreTitulo stays an empty string when bimestre matches none of the six labels, because
        // equals compares the whole text, including the ordinal sign and the uppercase letters.
        params.put("titulo", sobreTitulo);
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuario_data);
        params.put("estado", estado);
        params.put("setor", setor);
        // The exercise year is passed as text, while the SQL strings splice the same value in as a
        // number.
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (brasaobytes != null) {
            params.put("img", img);
        }
        // Assinaturas
        String strSqlAssinatura = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE " +
                " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Signature names and posts come from the current exercise row, and only the first row is
        // read. The eight values are copied into parameters whose names the template reads.
        EddyDataSource.Query qAss = acesso.newQuery(strSqlAssinatura);
        qAss.next();

	String nomePrefeito = qAss.getString("ASSINATURA1");
	String cargoPrefeito = qAss.getString("CARGO_ASSINA1");
        String nomeSecretarioFinanca = qAss.getString("ASSINATURA2");
        String cargoSecretarioFinanca = qAss.getString("CARGO_ASSINA2");
        String nomeContador = qAss.getString("ASSINATURA3");
        String cargoContador = qAss.getString("CARGO_ASSINA3");
        String nomeControleInterno = qAss.getString("CONTROLE");
        String cargoControleInterno = qAss.getString("CARGO_CONTROLE");

	params.put("nomePrefeito", nomePrefeito);
	params.put("cargoPrefeito", cargoPrefeito);
        params.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
        params.put("cargoSecretarioFinanca", cargoSecretarioFinanca);
        params.put("nomeContador", nomeContador);
        params.put("cargoContador", cargoContador);
        params.put("nomeControleInterno", nomeControleInterno);
        params.put("cargoControleInterno", cargoControleInterno);

        // The maximum is 8 and the steps reach 7. The order of the builders is fixed for a reason.
        // getCategoria fills the 91 fields before getSubCategoria and getFonte reset them.
        // getCategoriaDespesa fills the instance totals and p78 before getCategoriaIntra
        // overwrites p78 and reads those totals.
        dlgP.setMaxProgress(8);
        getCategoria(params);
        dlgP.setProgress(1);
        // A direct paint after the first step redraws the dialog at once.
        dlgP.paint(dlgP.getGraphics());
        getSubCategoria(params);
        dlgP.setProgress(2);
        getFonte(params);
        dlgP.setProgress(3);
        getAlinea(params);
        dlgP.setProgress(4);
        getCategoriaDespesa(params);
        dlgP.setProgress(5);
        getGrupoDespesa(params);
        dlgP.setProgress(6);
        getCategoriaIntra(params);
        dlgP.setProgress(7);

        // Every figure travels as a parameter. The master query returns only the current exercise
        // row, which gives the template a single record to fill against.
        String sqlMestre = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet rsMestre = acesso.getQuery(sqlMestre);

        JRResultSetDataSource jrRS = null;
        try {
            jrRS = new JRResultSetDataSource(rsMestre);
            // The path starts with a slash, so Class.getResourceAsStream resolves it from the
            // classpath root. A missing template yields a null stream, and the fill call then
            // fails into the catch below.
            InputStream sourceFileName = getClass().getResourceAsStream(caminhoRelatorio);
            JasperPrint jasperPrint = JasperFillManager.fillReport(sourceFileName, params, jrRS);
            // The false flag on JasperViewer keeps the application running when the viewer closes.
            // On printReport it prints without showing a print dialog.
            if (visualizar) {
                JasperViewer jv = new JasperViewer(jasperPrint, false);
                jv.setVisible(true);
            } else {
                dlgP.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        dlgP.dispose();
    }

    /**
     * Revenue by economic category. The planned amount is grouped by the first character of the
     * category ancestor C, excluding subcategory 92. Each category then gets its updated, forecast
     * and collected amounts and its b through h keys. The method also builds the grand totals reo1
     * to reo5 and the category 1 and 9 lines, which add the subcategory 92 restitution amounts.
     */
    public void getCategoria(Map<String, Object> params) {
        // The leaf D is climbed six levels through ID_PARENTE (S, A, R, F, U, C). Because the
        // upper joins are inner joins, fichas whose chain is shorter than seven levels drop out of
        // every total.
        String sqlCategoria = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
                "FROM CONTABIL_FICHA_RECEITA FH\n" +
                "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                " AND FH.ID_ORGAO IN (" + orgaoCor + ")";
        sqlCategoria = sqlCategoria + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'";
        sqlCategoria = sqlCategoria + "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qResult = acesso.newQuery(sqlCategoria);

        // These locals share names with instance fields such as ttOrcReceita. They shadow those
        // fields, so nothing summed in this method reaches the expense totals used by
        // getCategoriaIntra.
        double ttOrcReceita = 0.00;
        double ttAtualReceita = 0.00;
        double ttPrevistaReceita = 0.00;
        double ttArrecaReceita = 0.00;

        double ttFederalOrc = 0.00;
        double ttFederalAtu = 0.00;
        double ttFederalPrev = 0.00;
        double ttFederalArrec = 0.00;

        double linha1orc = 0.00;
        double linha1atu = 0.00;
        double linha1prev = 0.00;
        double linha1arre = 0.00;

        double linha916orc = 0.00;
        double linha916Prev = 0.00;
        double linha916Recebida = 0.00;

        double linha91orcmes = 0.00;
        double linha91arrecaMes = 0.00;

        while (qResult.next()) {
            // Restituição Orcada
            linha916orc = linha916orc + getOrcadaRestitucao(qResult.getString(1), true, 1);
            // Previsão Redutora, qualquer categoria no Exercicio
            linha916Prev = getPrevisaoRedutora(false);
            // Restituição Recebida no bimestre
            linha916Recebida = linha916Recebida + getReceitaRestituicao(qResult.getString(1), true, 1);
            // Restituição Recebida até o mês final
            linha91orcmes = linha91orcmes + getReceitaRestituicao(qResult.getString(1), false, 1);
            // Category 1 values go into linha1 variables and are written after the loop. Category
            // 9 values are also copied into the 91 fields. Every other category is written
            // directly. linha916Prev is reassigned on each pass from a call that ignores the row,
            // so it holds the same value after the loop.
            if (qResult.getString(1).equals("1")) {
                linha1orc = qResult.getDouble(2);
                linha1atu = getAtualizada("1", false, "C", 1);
                linha1prev = getPrevista("1", false, "C", 1);
                linha1arre = getArrecadada("1", false, "C", 1);
                ttFederalPrev = ttFederalPrev + linha1prev;
                ttFederalArrec = ttFederalArrec + linha1arre;
            } else if (qResult.getString(1).equals("9")) {
                ttOrcReceita = qResult.getDouble(2);
                ttAtualReceita = getAtualizada(qResult.getString(1), false, "C", 1);
                ttPrevistaReceita = getPrevista(qResult.getString(1), false, "C", 1);
                ttArrecaReceita = getArrecadada(qResult.getString(1), false, "C", 1);
                // These three fields carry the category 9 planned, forecast and collected values
                // to the b9 through h9 lines written after the loop.
                orcada91 = qResult.getDouble(2);
                prevista91 = ttPrevistaReceita;
                arrecadada91 = ttArrecaReceita;
            } else {
                ttOrcReceita = qResult.getDouble(2);
                ttAtualReceita = getAtualizada(qResult.getString(1), false, "C", 1);
                ttPrevistaReceita = getPrevista(qResult.getString(1), false, "C", 1);
                ttArrecaReceita = getArrecadada(qResult.getString(1), false, "C", 1);
            }
            // Key layout: a letter plus the category code. For example, category 2 with planned
            // 1000, updated 200, forecast 600 and collected 300 gives b2=1000, c2=1200, d2=600,
            // e2=0.5, f2=300, g2=0.25, h2=900. A zero denominator gives NaN or Infinity in double
            // division.
            params.put("b" + qResult.getString(1), ttOrcReceita);
            params.put("c" + qResult.getString(1), qResult.getDouble(2) + ttAtualReceita);
            params.put("d" + qResult.getString(1), ttPrevistaReceita);
            params.put("e" + qResult.getString(1), ttPrevistaReceita / (qResult.getDouble(2) + ttAtualReceita));
            params.put("f" + qResult.getString(1), ttArrecaReceita);
            params.put("g" + qResult.getString(1), ttArrecaReceita / (qResult.getDouble(2) + ttAtualReceita));
            params.put("h" + qResult.getString(1), qResult.getDouble(2) + ttAtualReceita - ttArrecaReceita);
            // TOTAIS GERAL
            ttFederalOrc = ttFederalOrc + qResult.getDouble(2);
            // The federal totals run over every returned category, including 1 and 9. The updated
            // total adds planned plus updated for each row.
            ttFederalAtu = ttFederalAtu + (qResult.getDouble(2) + ttAtualReceita);
            ttFederalPrev = ttFederalPrev + ttPrevistaReceita;
            ttFederalArrec = ttFederalArrec + ttArrecaReceita;
        }
        // These writes replace whatever the loop wrote under key 1. Here e1 and g1 divide by the
        // planned value alone rather than by planned plus updated. When no category 1 row exists,
        // they are 0/0, which is NaN.
        params.put("b1", linha1orc);
        params.put("c1", linha1orc + linha1atu);
        params.put("d1", linha1prev);
        params.put("e1", linha1prev / linha1orc);
        params.put("f1", linha1arre);
        params.put("g1", linha1arre / linha1orc);
        params.put("h1", linha1orc - linha1arre);
        // Imprimir Totais
        params.put("reo1", ttFederalOrc + linha916orc);
        // Totals example: federal planned 10000 and restitution planned 500 give reo1=10500.
        // Collected 8000 and cumulative restitution 300 give reo4=8300, and reo5=10500-8300=2200.
        // reo2 adds linha1atu a second time on top of ttFederalAtu.
        params.put("reo2", ttFederalAtu + linha1atu + linha916orc);
        params.put("reo3", ttFederalPrev + linha916Prev);
        params.put("reo4", ttFederalArrec + linha91orcmes);
        params.put("reo5", ttFederalOrc + linha916orc - (ttFederalArrec + linha91orcmes));

        // These replace the loop's entries for key 9, except g9, which keeps the value written in
        // the loop. e9 mixes the bimester restitution (periodo true) with the cumulative 91
        // forecast.
        params.put("b9", linha916orc + orcada91);
        params.put("c9", linha916orc + orcada91);
        params.put("d9", linha916Prev);
        params.put("e9", linha916Recebida + prevista91);
        params.put("f9", linha91orcmes + arrecadada91);
        params.put("h9", linha916orc - linha91orcmes + (orcada91 - arrecadada91));
    }

    /**
     * Revenue by subcategory, the first two characters of ancestor U. The loop follows the same
     * pattern as getCategoria. Subcategory 17 is held apart and written after the loop, with the
     * tipoRelatorio branch deciding whether the 91 fields are added.
     */
    public void getSubCategoria(Map<String, Object> params) {
        // *********************************************************************
        // SUBCATEGORIA
        // *********************************************************************
        String sqlSubCategoria = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                "FROM CONTABIL_FICHA_RECEITA FH\n" +
                "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + orgaoCor + ")";
        // The OR condition drops a ficha only when U starts with 95 or 92 and F also starts with
        // 917. A ficha for which either test fails is kept.
        sqlSubCategoria = sqlSubCategoria + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92') or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <>'917')";
        sqlSubCategoria = sqlSubCategoria + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        // Prints the SQL text to standard output on every run.
        System.out.println(sqlSubCategoria);
        EddyDataSource.Query qSubCategoria = acesso.newQuery(sqlSubCategoria);
        double ttMunicipalOrc = 0.00;
        double ttMunicipalAtu = 0.00;
        double ttMunicipalPrev = 0.00;
        double ttMunicipalArrec = 0.00;

        double ttCity17Orc = 0.00;
        double ttCity17Atu = 0.00;
        double ttCity17Prev = 0.00;
        double ttCity17Arrec = 0.00;

        orcada91 = 0.00;
        prevista91 = 0.00;
        arrecadada91 = 0.00;

        while (qSubCategoria.next()) {
            // Row 17 fills only the ttCity17 variables, while the loop still writes keys for it
            // from the ttMunicipal values. Those key-17 entries are replaced after the loop.
            if (qSubCategoria.getString(1).equals("17")) {
                ttCity17Orc = qSubCategoria.getDouble(2);
                ttCity17Atu = getAtualizada("17", false, "U", 2);
                ttCity17Prev = getPrevista("17", false, "U", 2);
                ttCity17Arrec = getArrecadada("17", false, "U", 2);
            } else {
                ttMunicipalOrc = qSubCategoria.getDouble(2);
                ttMunicipalAtu = getAtualizada(qSubCategoria.getString(1), false, "U", 2);
                ttMunicipalPrev = getPrevista(qSubCategoria.getString(1), false, "U", 2);
                ttMunicipalArrec = getArrecadada(qSubCategoria.getString(1), false, "U", 2);
            }
            // Keys use the two-character code, so subcategory 11 becomes b11 through h11. e and g
            // divide by planned plus updated, as in getCategoria.
            params.put("b" + qSubCategoria.getString(1), ttMunicipalOrc);
            params.put("c" + qSubCategoria.getString(1), ttMunicipalAtu + qSubCategoria.getDouble(2));
            params.put("d" + qSubCategoria.getString(1), ttMunicipalPrev);
            params.put("e" + qSubCategoria.getString(1), ttMunicipalPrev / (ttMunicipalAtu + qSubCategoria.getDouble(2)));
            params.put("f" + qSubCategoria.getString(1), ttMunicipalArrec);
            params.put("g" + qSubCategoria.getString(1), ttMunicipalArrec / (ttMunicipalAtu + qSubCategoria.getDouble(2)));
            params.put("h" + qSubCategoria.getString(1), ttMunicipalAtu + qSubCategoria.getDouble(2) - ttMunicipalArrec);
        }

        // On the FED branch, e17 and g17 divide by planned plus orcada91, not by the c17 value. On
        // the other branch the ratios divide by ttCity17Orc alone, which gives NaN or Infinity
        // when no row 17 exists.
        if (tipoRelatorio != 0) {
            params.put("b17", ttCity17Orc + orcada91);
            params.put("c17", ttCity17Orc + (ttCity17Atu + orcada91));
            params.put("d17", ttCity17Prev + prevista91);
            params.put("e17", (ttCity17Prev + prevista91) / (ttCity17Orc + orcada91));
            params.put("f17", ttCity17Arrec + arrecadada91);
            params.put("g17", (ttCity17Arrec + arrecadada91) / (ttCity17Orc + orcada91));
            params.put("h17", ttCity17Orc + orcada91 - (ttCity17Arrec + arrecadada91));
        } else {
            params.put("b17", ttCity17Orc);
            params.put("c17", ttCity17Orc + ttCity17Atu);
            params.put("d17", ttCity17Prev);
            params.put("e17", ttCity17Prev / ttCity17Orc);
            params.put("f17", ttCity17Arrec);
            params.put("g17", ttCity17Arrec / ttCity17Orc);
            params.put("h17", ttCity17Orc - ttCity17Arrec);
        }
    }

    /**
     * Revenue by source, the first three characters of ancestor F, using the same filter as
     * getSubCategoria. Source 172 is held apart and always written after the loop with the 91
     * fields added, whatever the report type.
     */
    public void getFonte(Map<String, Object> params) {

        String sqlFonte = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)\n" +
                "FROM CONTABIL_FICHA_RECEITA FH\n" +
                "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + orgaoCor + ")";
        sqlFonte = sqlFonte
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')";
        sqlFonte = sqlFonte
                + "\nGROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";
        EddyDataSource.Query qCidade = acesso.newQuery(sqlFonte);

        double ttFonte172Orc = 0.00;
        double ttFonte172Atu = 0.00;
        double ttFonte172Prev = 0.00;
        double ttFonte172Arrec = 0.00;

        double fonteOrc = 0.00;
        double fonteAtu = 0.00;
        double fontePrev = 0.00;
        double fonteArrec = 0.00;

        // Reset before the loop, as in getSubCategoria. The 172 sums below add whatever these
        // fields hold at that point.
        orcada91 = 0.00;
        prevista91 = 0.00;
        arrecadada91 = 0.00;

        while (qCidade.next()) {
            // Row 172 updates only the ttFonte172 variables. Any key-172 entries the loop writes
            // come from the previous row's fonte values and are replaced after the loop.
            if (qCidade.getString(1).equals("172")) {
                ttFonte172Orc = qCidade.getDouble(2);
                ttFonte172Atu = getAtualizada("172", false, "F", 3);
                ttFonte172Prev = getPrevista("172", false, "F", 3);
                ttFonte172Arrec = getArrecadada("172", false, "F", 3);
            } else {
                fonteOrc = qCidade.getDouble(2);
                fonteAtu = getAtualizada(qCidade.getString(1), false, "F", 3);
                fontePrev = getPrevista(qCidade.getString(1), false, "F", 3);
                fonteArrec = getArrecadada(qCidade.getString(1), false, "F", 3);
            }
            params.put("b" + qCidade.getString(1), fonteOrc);
            params.put("c" + qCidade.getString(1), fonteAtu + qCidade.getDouble(2));
            params.put("d" + qCidade.getString(1), fontePrev);
            params.put("e" + qCidade.getString(1), fontePrev / (fonteAtu + qCidade.getDouble(2)));
            params.put("f" + qCidade.getString(1), fonteArrec);
            params.put("g" + qCidade.getString(1), fonteArrec / (fonteAtu + qCidade.getDouble(2)));
            params.put("h" + qCidade.getString(1), fonteAtu + qCidade.getDouble(2) - fonteArrec);
        }
        // parametro b172 ou orcado172
        params.put("b172", ttFonte172Orc + orcada91);
        //parametro c172 ou Atualizada
        params.put("c172", ttFonte172Orc + (ttFonte172Atu + orcada91));
        //parametro d172 ou prevista
        params.put("d172", ttFonte172Prev + prevista91);
        params.put("e172", (ttFonte172Prev + prevista91) / (ttFonte172Orc + orcada91));
        //Parametro f172 ou Arrecadada
        params.put("f172", ttFonte172Arrec + arrecadada91);
        params.put("g172", (ttFonte172Arrec + arrecadada91) / (ttFonte172Orc + orcada91));
        params.put("h172", ttFonte172Orc + orcada91 - (ttFonte172Arrec + arrecadada91));
    }

    /**
     * Revenue for four fixed alineas, six-character codes of ancestor A, producing keys such as
     * b111202. A code with no ficha returns no row, so no keys are written for it.
     */
    public void getAlinea(Map<String, Object> params) {

        // ***********************************************************************
        // Alinea
        // **********************************************************************
        String sqlAlinea = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + orgaoCor + ")";
        sqlAlinea = sqlAlinea + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')";
        sqlAlinea = sqlAlinea
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')";
        sqlAlinea = sqlAlinea
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        EddyDataSource.Query qAlinea = acesso.newQuery(sqlAlinea);
        double alineaAtu = 0.00;
        double alineaOrcada = 0.00;
        double alineaPrevista = 0.00;
        double alineaArrecadada = 0.00;

        // Every variable is reassigned on each row, so no values carry over from one alinea to the
        // next.
        while (qAlinea.next()) {
            alineaAtu = getAtualizada(qAlinea.getString(1), false, "A", 6);
            alineaOrcada = qAlinea.getDouble(2);
            alineaPrevista = getPrevista(qAlinea.getString(1), false, "A", 6);
            alineaArrecadada = getArrecadada(qAlinea.getString(1), false, "A", 6);

            params.put("b" + qAlinea.getString(1), alineaOrcada);
            params.put("c" + qAlinea.getString(1), alineaAtu + qAlinea.getDouble(2));
            params.put("d" + qAlinea.getString(1), alineaPrevista);
            params.put("e" + qAlinea.getString(1), alineaPrevista / (alineaAtu + qAlinea.getDouble(2)));
            params.put("f" + qAlinea.getString(1), alineaArrecadada);
            params.put("g" + qAlinea.getString(1), alineaArrecadada / (alineaAtu + qAlinea.getDouble(2)));
            params.put("h" + qAlinea.getString(1), alineaAtu + qAlinea.getDouble(2) - alineaArrecadada);
        }
    }

    // *************************************************************************
    // Obtem uma receita Arrecadada
    // *************************************************************************
    public double getArrecadada(String categoria, boolean periodo, String prefixo, int tamanho) {
        // Collected revenue: sums REO entries and ROA entries as two scalar subqueries added
        // together over the one-row RDB$DATABASE table. coalesce turns an empty sum into 0 so the
        // addition never yields NULL. For example, categoria 17 with prefixo U and tamanho 2
        // compares the first two characters of U.ID_RECEITA.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(" + prefixo + ".ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        // The date filter uses the month of the entry date. The query does not compare years
        // beyond the ID_EXERCICIO match.
        if (periodo) {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }
        // Codes starting with 9 also exclude subcategory 92, matching the exclusion in
        // getCategoria. An empty categoria would make substring(0, 1) throw.
        if (categoria.substring(0, 1).equals("9")) {
            sqlTemp = sqlTemp + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'";
        }
        String arrecadada = "select (SELECT coalesce(SUM(L.VALOR), 0)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO') AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlTemp
                + "\nAND l.ID_ORGAO IN (" + orgaoCor + "))" + "\n+"
                + "\n(select coalesce(SUM(L.VALOR), 0)" + "\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('ROA') AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlTemp
                + "\nAND l.ID_ORGAO IN (" + orgaoCor + "))" + "\n"
                + "from RDB$DATABASE";
        EddyDataSource.Query qArreca = acesso.newQuery(arrecadada);
        // The outer select over RDB$DATABASE always returns one row, so the else branch is a
        // guard.
        if (qArreca.next()) {
            return qArreca.getDouble(1);
        } else {
            return 0;
        }
    }

    // *************************************************************************
    // Obtem uma previsão de recita
    // *************************************************************************
    public double getPrevista(String categoria, boolean periodo, String prefixo, int tamanho) {
        // Forecast revenue from the monthly forecast table, filtered by the L.MES month column
        // rather than a date. It always drops subcategories 92 and 95, and for codes starting with
        // 9 it adds a second, overlapping 92 exclusion.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(" + prefixo + ".ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        if (periodo) {
            sqlTemp = sqlTemp + "\nAND L.MES BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlTemp = sqlTemp + "\nAND L.MES <= " + mesFinal;
        }
        if (categoria.substring(0, 1).equals("9")) {
            sqlTemp = sqlTemp + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'";
        }
        String previsao = "select SUM(L.VALOR)\n" + "FROM CONTABIL_PREVISAO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlTemp
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('92', '95')"
                + "\nAND l.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qPrev = acesso.newQuery(previsao);
        // An aggregate without GROUP BY returns one row, and its SUM is SQL NULL when nothing
        // matches. How NULL is read depends on Query.getDouble.
        if (qPrev.next()) {
            return qPrev.getDouble(1);
        } else {
            return 0;
        }
    }

    // *************************************************************************
    // Obtem uma receita Atualizada
    // *************************************************************************
    public double getAtualizada(String categoria, boolean periodo, String aliasTabela, int tamanho) {
        // Updated revenue from CONTABIL_EXCESSO, filtered by the month of L.DATA. Unlike
        // getPrevista, it applies no 92 or 95 exclusion. The LEFT JOIN to the ficha acts as an
        // inner join, because the next join and the WHERE clause both require ficha columns.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(" + aliasTabela + ".ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        if (periodo) {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }
        String atualizada = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_EXCESSO L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlTemp
                + "\nAND FH.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qAtu = acesso.newQuery(atualizada);
        if (qAtu.next()) {
            return qAtu.getDouble(1);
        } else {
            return 0;
        }
    }

    // *************************************************************************
    // Obtem o valor liquidado
    // *************************************************************************
    public double getDespesaLiquidada(String categoria, boolean periodo, String prefixo, int tamanho, boolean reserva) {
        // Liquidated expense: liquidation entries joined to their empenho and its ficha, then up
        // the expense tree D, E, M, G, C. prefixo picks the level to match. The empenho type must
        // be one of the four listed, and the period uses the month of the liquidation date.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(" + prefixo + ".ID_DESPESA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        // periodo bimestre
        if (periodo) {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }
        String sqlFiltoDespesa = "";
        if (reserva) {
            // reserva true keeps only elements whose third and fourth characters of D.ID_DESPESA
            // are 91, and false keeps all the others. The same split separates getCategoriaIntra
            // from getCategoriaDespesa.
            sqlFiltoDespesa = sqlTemp + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        } else {
            sqlFiltoDespesa = sqlTemp + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }
        String liquidada = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND EM.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlFiltoDespesa
                + "\nAND EM.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qLiqui = acesso.newQuery(liquidada);
        if (qLiqui.next()) {
            return qLiqui.getDouble(1);
        } else {
            return 0;
        }
    }

    // *************************************************************************
    // Obtem o valor pago
    // *************************************************************************
    public double getDespesaPaga(String categoria, boolean periodo, String prefixo, int tamanho, boolean reserva) {
        // Paid expense: the same joins, type filter and 91 split as getDespesaLiquidada, summed
        // over CONTABIL_PAGAMENTO and filtered by the month of the payment date.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(" + prefixo + ".ID_DESPESA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        // periodo bimestre
        if (periodo) {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }
        String sqlFiltoDespesa = "";
        if (reserva) {
            sqlFiltoDespesa = sqlTemp + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        } else {
            sqlFiltoDespesa = sqlTemp + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }
        String paga = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO L\n"
                + "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND EM.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlFiltoDespesa
                + "\nAND EM.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qPaga = acesso.newQuery(paga);
        if (qPaga.next()) {
            return qPaga.getDouble(1);
        } else {
            return 0;
        }
    }

    // *************************************************************************
    // Obtem uma redutora de receita
    // *************************************************************************
    public double getReceitaRedutora(String categoria, boolean periodo, String prefixo, int tamanho) {
        // Revenue from REO and ROA entries restricted to the rows most other revenue queries leave
        // out: U starting with 95 or F starting with 917. The period is taken from the entry date.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(" + prefixo + ".ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        if (periodo) {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }
        String sqlLancto = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlTemp
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')"
                + "\nAND l.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qLanac = acesso.newQuery(sqlLancto);
        if (qLanac.next()) {
            return qLanac.getDouble(1);
        } else {
            return 0.00;
        }
    }

    // *************************************************************************
    // Obtem a soma das previsoes redutoras (categoria 9)
    // *************************************************************************
    public double getPrevisaoRedutora(boolean periodo) {
        // Forecast total for every revenue under category 9 for the selected bodies, with no code
        // argument. getCategoria calls it with false, so it covers January to mesFinal.
        String sqlTemp = "";
        if (periodo) {
            sqlTemp = sqlTemp + "\nAND L.MES BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlTemp = sqlTemp + "\nAND L.MES <= " + mesFinal;
        }
        String previsaoRedutora = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_PREVISAO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE l.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlTemp
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) in ('9')"
                + "\nAND l.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qPrevRed = acesso.newQuery(previsaoRedutora);
        if (qPrevRed.next()) {
            return qPrevRed.getDouble(1);
        } else {
            return 0.00;
        }
    }

    // *************************************************************************
    // Obtem a receita de restituicao (subcategoria 92)
    // *************************************************************************
    public double getReceitaRestituicao(String categoria, boolean periodo, int tamanho) {
        // Restitution revenue: entries of subcategory 92 whose leaf code D starts with categoria.
        // With tamanho 1 and categoria 1, this matches leaf codes starting with 1 that sit under a
        // U code starting with 92.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        if (periodo) {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }
        String lancto = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlTemp
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                + "\nAND l.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qLanacReceita = acesso.newQuery(lancto);
        if (qLanacReceita.next()) {
            return qLanacReceita.getDouble(1);
        } else {
            return 0.00;
        }
    }

    // *************************************************************************
    // Obtem o valor orcado de uma restituicao
    // *************************************************************************
    public double getOrcadaRestitucao(String categoria, boolean periodo, int tamanho) {
        // Planned restitution amount: fichas under subcategory 92 whose leaf code starts with
        // categoria. It applies no month filter, and the periodo argument does not enter the SQL.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        String orcada = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlTemp
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                + "\nAND FH.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qOrcaRestituicao = acesso.newQuery(orcada);
        if (qOrcaRestituicao.next()) {
            return qOrcaRestituicao.getDouble(1);
        } else {
            return 0.00;
        }
    }

    // *************************************************************************
    // Obtem o valor orcado redutor de uma categoria
    // *************************************************************************
    public double getOrcadaRedutor(String categoria, String prefixo, int tamanho) {
        // Planned amount of the fichas under U 95 or F 917 whose code at the prefixo level starts
        // with categoria. It applies no month filter.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(" + prefixo + ".ID_RECEITA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        String orcada = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlTemp
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')"
                + "\nAND FH.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qOrcaReserva = acesso.newQuery(orcada);
        if (qOrcaReserva.next()) {
            return qOrcaReserva.getDouble(1);
        } else {
            return 0.00;
        }

    }

    // *************************************************************************
    // Obtem uma despesa Empenhada
    // 
    // Parametros
    // categoria - Numero da categoria economica da despesa
    // periodo - Periodo por bimenstre
    // prefixo - Identificacao da Tabela para o join
    // tamanho - Quantidade de caracteres a ser considerado para a categoria
    // reserva - Se esta na categoria 91 da Reserva
    // *************************************************************************
    public double getDespesaEmpenhada(String categoria, boolean periodo, String prefixo, int tamanho, boolean reserva) {
        // Committed expense from the empenho table itself, filtered by the month of EM.DATA. Only
        // the first two empenho types are counted, while liquidated and paid accept four.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(" + prefixo + ".ID_DESPESA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        // periodo bimestre
        if (periodo) {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM EM.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM EM.DATA) <= " + mesFinal;
        }
        String sqlFiltoDespesa = "";
        if (reserva) {
            sqlFiltoDespesa = sqlTemp + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        } else {
            sqlFiltoDespesa = sqlTemp + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }
        String empenho = "SELECT SUM(EM.VALOR)\n"
                + "FROM CONTABIL_EMPENHO EM\n"
                + "inner JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') AND EM.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlFiltoDespesa
                + "\nAND EM.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qResult = acesso.newQuery(empenho);
        if (qResult.next()) {
            return qResult.getDouble(1);
        } else {
            return 0;
        }
    }

    // *************************************************************************
    // Obtem a movimentacao de creditos de uma despesa
    // 
    // Parametros
    // categoria - Numero da categoria economica da despesa
    // periodo - Periodo por bimenstre
    // prefixo - Identificacao da Tabela para o join
    // tamanho - Quantidade de caracteres a ser considerado para a categoria
    // reserva - Se esta na categoria 91 da Reserva
    // *************************************************************************
    public double getMovimento(String categoria, boolean periodo, String prefixo, int tamanho, boolean reserva) {
        // Credit movements from CONTABIL_CREDITO for fichas of types O, S, E or X, filtered by the
        // month of CR.DATA and split on 91 like the other expense helpers.
        String sqlTemp = "";
        sqlTemp = sqlTemp + "\nAND SUBSTRING(" + prefixo + ".ID_DESPESA FROM 1 FOR " + tamanho + ") = " + Util.quotarStr(categoria);
        // periodo bimestre
        if (periodo) {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            sqlTemp = sqlTemp + "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + mesFinal;
        }
        String sqlFiltoDespesa = "";
        if (reserva) {
            sqlFiltoDespesa = sqlTemp + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        } else {
            sqlFiltoDespesa = sqlTemp + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }
        String sqlQuery = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + sqlFiltoDespesa
                + "\nAND FH.ID_ORGAO IN (" + orgaoCor + ")";
        EddyDataSource.Query qMovimento = acesso.newQuery(sqlQuery);
        if (qMovimento.next()) {
            return qMovimento.getDouble(1);
        } else {
            return 0;
        }
    }

    // *************************************************************************
    // Tabela 3 - Despesas por Categoria
    // *************************************************************************
    public void getCategoriaDespesa(Map<String, Object> params) {
        // CATEGORIA - Despesas
        String sqlCategoria = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'"
                + "\nAND FH.ID_ORGAO IN (" + orgaoCor + ")"
                + "\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
        // Expense by category, first character of C, excluding 91 elements. For each category it
        // writes q (planned), i (movement), j (q+i), k, l (committed), m (paid), n (liquidated), o
        // (n/j) and p (j-n), all cumulative to mesFinal, and it adds each figure to the instance
        // totals.
        EddyDataSource.Query qCategoria = acesso.newQuery(sqlCategoria);

        double orcadoCust = 0.00;
        double despesaMuni = 0.00;
        double movimento = 0.00;
        double despesaAtu = 0.00;
        double reservaK = 0.00;
        double despesaPaga = 0.00;
        double liquidada = 0.00;

        while (qCategoria.next()) {
            movimento = getMovimento(qCategoria.getString(1), false, "C", 1, false);
            despesaMuni = qCategoria.getDouble(2);
            despesaAtu = getDespesaEmpenhada(qCategoria.getString(1), false, "C", 1, false);
            despesaPaga = getDespesaPaga(qCategoria.getString(1), false, "C", 1, false);
            liquidada = getDespesaLiquidada(qCategoria.getString(1), false, "C", 1, false);

            // Example: category 3 with planned 5000, movement 500 and liquidated 2200 gives
            // q3=5000, j3=5500, n3=2200, o3=0.4 and p3=3300. reservaK is never changed from zero,
            // so every k entry and the reserve total stay zero.
            params.put("q" + qCategoria.getString(1), qCategoria.getDouble(2));
            params.put("i" + qCategoria.getString(1), movimento);
            params.put("j" + qCategoria.getString(1), qCategoria.getDouble(2) + movimento);
            params.put("k" + qCategoria.getString(1), reservaK);
            params.put("l" + qCategoria.getString(1), despesaAtu);
            params.put("m" + qCategoria.getString(1), despesaPaga);
            params.put("n" + qCategoria.getString(1), liquidada);
            params.put("o" + qCategoria.getString(1), liquidada / (qCategoria.getDouble(2) + movimento));
            // Categories 7 and 8 share the p78 key, so the row read last wins. getCategoriaIntra
            // runs afterwards and overwrites p78 again.
            if (qCategoria.getString(1).equals("7") || qCategoria.getString(1).equals("8")) {
                params.put("p78", qCategoria.getDouble(2) + movimento - liquidada);
            } else {
                params.put("p" + qCategoria.getString(1), qCategoria.getDouble(2) + movimento - liquidada);
            }

            // Soma Total das Despesas
            ttOrcReceita = ttOrcReceita + qCategoria.getDouble(2);
            // These additions go to the instance fields, because this method declares no locals
            // with the same names.
            ttMovimReceita = ttMovimReceita + movimento;
            ttMovimReceitaMovim = ttMovimReceitaMovim + (qCategoria.getDouble(2) + movimento);
            ttReservaReceita = ttReservaReceita + reservaK;
            ttEmpenhadaReceita = ttEmpenhadaReceita + despesaAtu;
            ttPagaReceita = ttPagaReceita + despesaPaga;
            ttLiquidacaoReceita = ttLiquidacaoReceita + liquidada;
            ttSaldoReceita = ttSaldoReceita + (qCategoria.getDouble(2) + movimento - liquidada);
        }

    }

    // *************************************************************************
    // Tabela 4 - Despesas por Grupo
    // *************************************************************************
    public void getGrupoDespesa(Map<String, Object> params) {
        // GRUPO - Despesas
        String sqlGrupo = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'"
                + "\nAND FH.ID_ORGAO IN (" + orgaoCor + ")"
                + "\nGROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
        // Expense by group, the first two characters of G, with the same columns and 91 exclusion
        // as getCategoriaDespesa. Keys use the two-character group code, for example q31. It adds
        // nothing to the instance totals. The SQL is also printed to standard output.
        System.out.println(sqlGrupo);
        EddyDataSource.Query qGrupo = acesso.newQuery(sqlGrupo);

        double orcadoCust = 0.00;
        double despesaMuni = 0.00;
        double movimento = 0.00;
        double despesaAtu = 0.00;
        double reservaK = 0.00;
        double despesaPaga = 0.00;
        double liquidada = 0.00;

        while (qGrupo.next()) {
            movimento = getMovimento(qGrupo.getString(1), false, "G", 2, false);
            despesaMuni = qGrupo.getDouble(2);
            despesaAtu = getDespesaEmpenhada(qGrupo.getString(1), false, "G", 2, false);
            despesaPaga = getDespesaPaga(qGrupo.getString(1), false, "G", 2, false);
            liquidada = getDespesaLiquidada(qGrupo.getString(1), false, "G", 2, false);

            params.put("q" + qGrupo.getString(1), qGrupo.getDouble(2));
            params.put("i" + qGrupo.getString(1), movimento);
            params.put("j" + qGrupo.getString(1), qGrupo.getDouble(2) + movimento);
            params.put("k" + qGrupo.getString(1), reservaK);
            params.put("l" + qGrupo.getString(1), despesaAtu);
            params.put("m" + qGrupo.getString(1), despesaPaga);
            params.put("n" + qGrupo.getString(1), liquidada);
            params.put("o" + qGrupo.getString(1), liquidada / (qGrupo.getDouble(2) + movimento));
            params.put("p" + qGrupo.getString(1), qGrupo.getDouble(2) + movimento - liquidada);
        }
    }

    // *************************************************************************
    // Tabela 5 - Despesas Intra Orcamentarias
    // *************************************************************************
    public void getCategoriaIntra(Map<String, Object> params) {
        // Intra-budget expense: only elements whose third and fourth characters are 91. Each
        // category's planned amount, movement, committed, paid and liquidated amounts are added
        // into single totals written under the 78 keys.
        String sqlCategoria = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'"
                + "\nAND FH.ID_ORGAO IN (" + orgaoCor + ")"
                + "\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";

        EddyDataSource.Query qIntra = acesso.newQuery(sqlCategoria);

        double orcadoCust = 0.00;
        double despesaMuni = 0.00;
        double movimento = 0.00;
        double despesaAtu = 0.00;
        double reservaK = 0.00;
        double despesaPaga = 0.00;
        double liquidada = 0.00;

        // The helpers are called with reserva true, so they count the same 91 elements that the
        // grouping query selected.
        while (qIntra.next()) {
            despesaMuni = despesaMuni + qIntra.getDouble(2);
            movimento = movimento + getMovimento(qIntra.getString(1), false, "C", 1, true);
            despesaAtu = despesaAtu + getDespesaEmpenhada(qIntra.getString(1), false, "C", 1, true);
            despesaPaga = despesaPaga + getDespesaPaga(qIntra.getString(1), false, "C", 1, true);
            liquidada = liquidada + getDespesaLiquidada(qIntra.getString(1), false, "C", 1, true);
        }

        // Because this method runs after getCategoriaDespesa, the p78 written here replaces the
        // value that method left for categories 7 and 8.
        params.put("q78", despesaMuni);
        params.put("i78", movimento);
        params.put("j78", despesaMuni + movimento);
        params.put("k78", reservaK);
        params.put("l78", despesaAtu);
        params.put("m78", despesaPaga);
        params.put("n78", liquidada);
        params.put("o78", liquidada / (despesaMuni + movimento));
        params.put("p78", despesaMuni + movimento - liquidada);

        // Grand totals: the instance totals from getCategoriaDespesa plus the 78 line.
        params.put("somaq", ttOrcReceita + despesaMuni);
        params.put("somai", ttMovimReceita + movimento);
        params.put("somaj", ttMovimReceitaMovim + despesaMuni + movimento);
        params.put("somak", ttReservaReceita + reservaK);
        params.put("somal", ttEmpenhadaReceita + despesaAtu);
        params.put("somam", ttPagaReceita + despesaPaga);
        params.put("soman", ttLiquidacaoReceita + liquidada);
        // Example: expense liquidated 9000 plus intra 1000 over planned plus movement 18000 plus
        // 2000 gives somao=0.5, and somap=20000-10000=10000.
        params.put("somao", (ttLiquidacaoReceita + liquidada) / (ttMovimReceitaMovim + despesaMuni + movimento));
        params.put("somap", ttMovimReceitaMovim + despesaMuni + movimento - (ttLiquidacaoReceita + liquidada));

        // The publication line joins the configuration code, the cost text from setVlPublicacao
        // and the description read by getDescricaoCusto, which runs one more query.
        if (publica) {
            params.put("vlPublicacao", "Publicação " + AccountingDialogs.ConfigData.code + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }
    }

    /**
     * Must be called before exibirRelatorio, which reads the flag to choose the template.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Normalizes a comma-separated body list. Each item is trimmed, loses one pair of enclosing
     * single quotes with doubled quotes turned back into single ones, and is re-wrapped through
     * Util.quotarStr before joining with a comma and a space. A null list returns null.
     */
    private static String listaOrgaos(String orgaos) {
        if (orgaos == null) {
            return null;
        }
        StringBuilder lista = new StringBuilder();
        for (String item : orgaos.split(",")) {
            String valor = item.trim();
            // The length check keeps a lone quote character from being treated as both the opening
            // and closing quote.
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                valor = valor.substring(1, valor.length() - 1).replace("''", "'");
            }
            if (lista.length() > 0) {
                lista.append(", ");
            }
            lista.append(Util.quotarStr(valor));
        }
        return lista.toString();
    }

    /**
     * Must be set before exibirRelatorio when publica is true, since the cost text is read while
     * getCategoriaIntra builds the publication line.
     */
    public void setVlPublicacao(String valor) {
        this.vlPublicacao = valor;
    }

    /**
     * Reads the PUBLICA_REO text of the current exercise, printing the SQL first. Only the first
     * row is read, and the column is read by its alias DESCRICAO.
     */
    public String getDescricaoCusto() {
        String strSql = "SELECT E.PUBLICA_REO AS DESCRICAO\n"
                + "FROM EXERCICIO E \n"
                + "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        System.out.println(strSql);
        EddyDataSource.Query qTexto = acesso.newQuery(strSql);
        qTexto.next();
        return qTexto.getString("DESCRICAO");
    }
}
