/*
 * Turns a list of monthly movement details into parameters for a Jasper revenue report, then fills
 * and outputs that report. getBalancoSyriria walks each month's budgeted revenue forecast entries
 * of type 1 and sorts each one by revenue code into one of seventeen running sums. It writes those
 * sums as a numbered set of report parameters and adds them into two yearly totals kept in fields.
 * exibirRelatorio gathers header, period and signature parameters, calls getBalancoSyriria with
 * the same map, then fills and shows or prints the report. The progress dialog opened by the
 * constructor is shared by both methods, and each of them disposes it at its end.
 */
package relatorio.balanco.syriria;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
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
 * Builds the Syriria annex III report. Each DetalheMovimentoMensal_ in detalhes is one month of
 * movements. Its budgeted revenue forecasts are summed into fixed revenue groups, and each month
 * becomes one set of report parameters.
 */
public class RptSyririaAnexoIII {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Holds the month being processed inside getBalancoSyriria's loop; after a run it is left
     * pointing at the last element of detalhes.
     */
    private DetalheMovimentoMensal_ detalheMovimento;
    /**
     * Raw list whose elements are cast to DetalheMovimentoMensal_ one by one, so any other element
     * type fails with ClassCastException during the loop.
     */
    private ArrayList detalhes = new ArrayList();
    private String cabecalho;
    private int exercicio;
    private int numeroBimestre;
    private String bimestre;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private boolean visualizar = true;
    /**
     * The two totals are written only at the end of getBalancoSyriria and read back through the
     * getters below.
     */
    private double totExercicioAnt;
    private double totExercicioAtual;

    /**
     * The progress dialog is shown as soon as the object is built. Calling exibirRelatorio or
     * getBalancoSyriria is what closes it.
     */
    public RptSyririaAnexoIII(Acesso acesso, boolean visualizar, int exercicio, int numBimestre, String bimestre, ArrayList<DetalheMovimentoMensal_> detalhes) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.detalhes = detalhes;
        this.exercicio = exercicio;
        numeroBimestre = numBimestre;
        this.bimestre = bimestre;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Collects the organ header, period title and signatures, adds the monthly columns, and then
     * fills and shows or prints REO_anexoIII_syriria.jasper.
     */
    public void exibirRelatorio() {
        ImageIcon img = null;
        String secretaria = null;
        String setor = null;
        String orgao = null;
        String estado = null;
        String numCons = "";
        
        // Reads the organ's name, crest image, city and state for the organ selected in
        // AccountingDialogs.ConfigData; only the first row returned is used.
        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sqlOrgao);
        byte[] blob = null;
        // If the query returns no row or fails, the exception is only logged, so orgao, estado and
        // the crest bytes stay null and the report still gets filled.
        try {
            rs.next();
            orgao = rs.getString(1);
            rs.getString(3);
            estado = rs.getString(4);
            blob = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no crest bytes, the icon is left without an image, so the logo parameter carries no
        // picture.
        img = new ImageIcon();
        if (blob != null) {
            img.setImage(Toolkit.getDefaultToolkit().createImage(blob));
        }
        // Yields the reference user's name, a dash and today's date in Brazilian format, printed
        // as the report's user and date line.
        String refData = AccountingDialogs.RefData.name + " - ";
        String usuarioData = refData + Util.parseSqlToBrDate(new java.util.Date());

        // Maps the bimester label to a cumulative period title; for example "3º BIMESTRE" gives
        // January to June plus the May-June bimester. A label matching none of the six cases
        // leaves the title as an empty string.
        if (bimestre.equals("1º BIMESTRE")) {
            numCons = "PERÍODO: JANEIRO A FEVEREIRO " + AccountingDialogs.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            numCons = "PERÍODO: JANEIRO A ABRIL " + AccountingDialogs.exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            numCons = "PERÍODO: JANEIRO A JUNHO " + AccountingDialogs.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            numCons = "PERÍODO: JANEIRO A AGOSTO " + AccountingDialogs.exercicio + "/BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            numCons = "PERÍODO: JANEIRO A OUTUBRO " + AccountingDialogs.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            numCons = "PERÍODO: JANEIRO A DEZEMBRO " + AccountingDialogs.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        // The same map later receives the monthly column values from getBalancoSyriria, so all
        // keys end up in one parameter set passed to the fill.
        Map param = new HashMap();
        param.put("orgao", orgao);
        param.put("titulo", numCons);
        param.put("logo", img.getImage());
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", usuarioData);
        param.put("secretaria", secretaria);
        param.put("setor", setor);
        param.put("estado", estado);
        param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // Signature names and roles come from the EXERCICIO row of the current year, and only the
        // first row returned is read.
        String sql4 = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " +
                AccountingDialogs.exercicio;
        EddyDataSource.Query qry2 = acesso.newQuery(sql4);

        qry2.next();
        String nomePrefeito = qry2.getString("ASSINATURA1");
        String cargoPrefeito = qry2.getString("CARGO_ASSINA1");
        String nomeSecretarioFinanca = qry2.getString("ASSINATURA2");
        String cargoSecretarioFinanca = qry2.getString("CARGO_ASSINA2");
        String nomeContador = qry2.getString("ASSINATURA3");
        String cargoContador = qry2.getString("CARGO_ASSINA3");
        String nomeControleInterno = qry2.getString("CONTROLE");
        String cargoControleInterno = qry2.getString("CARGO_CONTROLE");

        param.put("nomePrefeito", nomePrefeito);
        param.put("cargoPrefeito", cargoPrefeito);
        param.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
        param.put("cargoSecretarioFinanca", cargoSecretarioFinanca);
        param.put("nomeContador", nomeContador);
        param.put("cargoContador", cargoContador);
        param.put("nomeControleInterno", nomeControleInterno);
        param.put("cargoControleInterno", cargoControleInterno);

        // This must run before the fill because it adds the per-month c0, d0 … u11 style
        // parameters the report reads; it also disposes the progress dialog.
        getBalancoSyriria(param);

        // This query only supplies the row that drives the report band; every figure shown comes
        // from the parameter map.
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet res = acesso.getQuery(sql);
        JasperPrint jasperPrintGenerico = null;

        try {
            JRResultSetDataSource ds = new JRResultSetDataSource(res);
            JasperPrint jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/REO_anexoIII_syriria.jasper"), param, ds);
            // The viewer is opened without exiting the application on close, so closing it leaves
            // the program running.
            if (visualizar == true) {
                JasperViewer viewer = new JasperViewer(jasperPrint, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; printReport with false sends the job
                // without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs both after success and after a caught failure, so the dialog does not stay on
        // screen when the fill throws.
        progresso.dispose();
    }

    /**
     * Sums each month's forecast entries into revenue groups and, when param is not null, writes
     * one numbered parameter set per month. Passing null skips the parameters and only computes
     * the two totals stored in the fields. Month 13 entries are summed but produce no parameters
     * and no previous-year total.
     */
    public void getBalancoSyriria(Map param) {

        double previsaoOrc11120200 = 0;
        double previsaoOrc11130500 = 0;
        double previsaoOrc11120800 = 0;
        double previsaoOrc111204 = 0;
        double previsaoOrcOutros11 = 0;
        double previsaoOrc12 = 0;
        double previsaoOrc13 = 0;
        double previsaoOrc14 = 0;
        double previsaoOrc15 = 0;
        double previsaoOrc16 = 0;
        double previsaoOrc17 = 0;
        double previsaoOrc19 = 0;
        double previsaoOrc12DEV1 = 0;
        double previsaoOrc19DEV1 = 0;
        double previsaoOrc1922DED = 0;
        double previsaoOrc1724FUNDEB = 0;
        double previsaoOrc1721FUNDEB = 0;
        // Counts only months that were written to param, so keys stay contiguous. For example, if
        // the thirteenth month sits at index 5, the next month still gets suffix 5, not 6.
        int cont = 0;
        // These locals shadow the fields of the same name; the fields are assigned only after the
        // loop finishes.
        double totExercicioAnt = 0.00;
        double totExercicioAtual = 0.00;
        String mes;

        for (int x = 0; x < detalhes.size(); x++) {

            // Every group sum is reset at the start of each month, so each parameter set holds
            // that month's movement alone, not a running balance.
            previsaoOrc11120200 = 0;
            previsaoOrc11130500 = 0;
            previsaoOrc11120800 = 0;
            previsaoOrc111204 = 0;
            previsaoOrcOutros11 = 0;
            previsaoOrc12 = 0;
            previsaoOrc13 = 0;
            previsaoOrc14 = 0;
            previsaoOrc15 = 0;
            previsaoOrc16 = 0;
            previsaoOrc17 = 0;
            previsaoOrc19 = 0;
            previsaoOrc12DEV1 = 0;
            previsaoOrc19DEV1 = 0;
            previsaoOrc1922DED = 0;
            previsaoOrc1724FUNDEB = 0;
            previsaoOrc1721FUNDEB = 0;

            detalheMovimento = (DetalheMovimentoMensal_) detalhes.get(x);

            // The maximum is set on every pass; with 12 details the bar moves 0,1,…,11 out of 12.
            progresso.setMaxProgress(detalhes.size());
            progresso.setProgress(x);
            String conta = null;
            for (ContaCorrente l : detalheMovimento.getContasCorrentes()) {
                if (l instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ p = (PrevisaoReceitaOrcamentaria_) l;

                    // Only forecast entries whose type is 1 are summed; every other entry type and
                    // every non-forecast current account is ignored.
                    if (p.getTipo() == 1) {
                        conta = p.getCodigoReceita();
                        // The grouping chain below only sees entries whose accounting account is
                        // one of these four codes or starts with 19114; the two FUNDEB checks
                        // after this block apply their own account tests instead.
                        if (p.getContaContabil().equals("621200000") || (p.getContaContabil().equals("621320000")) || (p.getContaContabil().equals("621330000")) || (p.getContaContabil().equals("621340000")) || (p.getContaContabil().startsWith("19114"))) {
                            // The chain is first-match, so order decides routing. Codes starting
                            // 121029 with digits 07, 09 or 11 in positions 6-7 skip the 12 group
                            // and land in 12DEV1. Codes starting 192210 or 19220701 skip the 19
                            // group and land in their own sums.
                            if (conta.equals("11120200")) {
                                // Year 2012 takes debit minus credit, while every other year takes
                                // credit minus debit. With debit 100 and credit 30, a 2013 entry
                                // adds 70 and a 2012 entry adds -70.
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc11120200 = previsaoOrc11120200 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc11120200 = previsaoOrc11120200 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if (conta.equals("11130500")) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc11130500 = previsaoOrc11130500 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc11130500 = previsaoOrc11130500 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if (conta.equals("11120800")) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc11120800 = previsaoOrc11120800 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc11120800 = previsaoOrc11120800 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if (conta.startsWith("111204")) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc111204 = previsaoOrc111204 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc111204 = previsaoOrc111204 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if ((conta.startsWith("11")) && (!conta.equals("11120200") && !conta.equals("11130500") && !conta.equals("11120800") && !conta.startsWith("111204"))) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrcOutros11 = previsaoOrcOutros11 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrcOutros11 = previsaoOrcOutros11 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }

                            } else if (conta.startsWith("12") && !(conta.startsWith("121029") && (conta.startsWith("07", 6) || conta.startsWith("09", 6) || conta.startsWith("11", 6)))) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc12 = previsaoOrc12 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc12 = previsaoOrc12 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if (conta.startsWith("13")) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc13 = previsaoOrc13 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc13 = previsaoOrc13 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if (conta.startsWith("14")) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc14 = previsaoOrc14 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc14 = previsaoOrc14 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if (conta.startsWith("15")) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc15 = previsaoOrc15 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc15 = previsaoOrc15 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if (conta.startsWith("16")) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc16 = previsaoOrc16 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc16 = previsaoOrc16 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if (conta.startsWith("17")) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc17 = previsaoOrc17 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc17 = previsaoOrc17 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if (conta.startsWith("19") && !conta.startsWith("192210") && !conta.startsWith("19220701")) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc19 = previsaoOrc19 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc19 = previsaoOrc19 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if ((conta.substring(0, 6).equals("121029")) && ((conta.substring(6, 8).equals("07")) || (conta.substring(6, 8).equals("09")) || (conta.substring(6, 8).equals("11")))) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc12DEV1 = previsaoOrc12DEV1 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc12DEV1 = previsaoOrc12DEV1 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if ((conta.substring(0, 6).equals("192210"))) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc1922DED = previsaoOrc1922DED + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc1922DED = previsaoOrc1922DED + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            } else if ((conta.startsWith("19220701"))) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc19DEV1 = previsaoOrc19DEV1 + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc19DEV1 = previsaoOrc19DEV1 + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            }
                        }
                        // This test runs for every type-1 entry, whatever its accounting account,
                        // and needs a code of at least four characters. An entry like 17240100
                        // under 621200000 is counted both in the 17 group above and in 1724FUNDEB.
                        if ((conta.substring(0, 4).equals("1724")) && ((conta.substring(4, 6).equals("01")) || (conta.substring(4, 6).equals("02"))) && (conta.substring(6, 8).equals("00"))) {
                            if ((p.getContaContabil().equals("621200000")) || (p.getContaContabil().startsWith("19114"))) {
                                if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                    previsaoOrc1724FUNDEB = previsaoOrc1724FUNDEB + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                                } else {
                                    previsaoOrc1724FUNDEB = previsaoOrc1724FUNDEB + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                                }
                            }
                        } else if (((conta.equals("17210102")) || (conta.equals("17210105")) || (conta.equals("17213600")) || (conta.equals("17220101")) || (conta.equals("17220102")) || (conta.equals("17220104")))
                                && (((p.getContaContabil().equals("621310000")) || (p.getContaContabil().startsWith("19115"))))) {
                            // The sign here is the reverse of the other groups: debit minus credit
                            // for every year except 2012. The value is negated again when written
                            // to key "u".
                            if (detalheMovimento.getDescritor().AnoExercicio == 2012) {
                                previsaoOrc1721FUNDEB = previsaoOrc1721FUNDEB + (p.getMovimento().getCredito() - p.getMovimento().getDebito());
                            } else {
                                previsaoOrc1721FUNDEB = previsaoOrc1721FUNDEB + (p.getMovimento().getDebito() - p.getMovimento().getCredito());
                            }
                        }
                    }
                }
            }


            // Pads single-digit months so month 3 of 2013 becomes "03/2013".
            String mesS = "";
            if ((detalheMovimento.getDescritor().getMes() < 10)) {
                mesS = "0" + detalheMovimento.getDescritor().getMes();
            } else {
                mesS = "" + detalheMovimento.getDescritor().getMes();
            }


            mes = mesS + "/" + detalheMovimento.getDescritor().AnoExercicio;
            // Month 13 and a null map both skip this block and leave cont unchanged; the letter
            // sequence of keys jumps from j to l, with no "k" key.
            if ((detalheMovimento.getDescritor().getMes() != 13) && (param != null)) {
                param.put("c" + cont, mes);
                param.put("d" + cont, previsaoOrc11120200);
                param.put("e" + cont, previsaoOrc11130500);
                param.put("f" + cont, previsaoOrc11120800);
                param.put("g" + cont, previsaoOrc111204);
                param.put("h" + cont, previsaoOrcOutros11);
                param.put("i" + cont, previsaoOrc12);
                param.put("j" + cont, previsaoOrc13);
                param.put("l" + cont, previsaoOrc14);
                param.put("m" + cont, previsaoOrc15);
                param.put("n" + cont, previsaoOrc16);
                param.put("o" + cont, previsaoOrc17);
                param.put("p" + cont, previsaoOrc19);
                // The key letters follow a different order from the sums' declaration: "q" is
                // 12DEV1, "r" is 1922DED and "s" is 19DEV1.
                param.put("q" + cont, previsaoOrc12DEV1);
                param.put("r" + cont, previsaoOrc1922DED);
                param.put("s" + cont, previsaoOrc19DEV1);
                param.put("t" + cont, previsaoOrc1724FUNDEB);
                // A 2013 entry with debit 100 and credit 30 gives 1721FUNDEB = 70, written here as
                // -70.
                param.put("u" + cont, previsaoOrc1721FUNDEB * -1);
                cont++;
            }
            // The previous-year total takes 2012 months other than 13. It adds the twelve main
            // groups and subtracts 1721FUNDEB, 1922DED and 12DEV1; 19DEV1 and 1724FUNDEB are not
            // part of either total.
            if ((detalheMovimento.getDescritor().AnoExercicio == 2012) && (detalheMovimento.getDescritor().getMes() != 13)) {
                totExercicioAnt = totExercicioAnt + previsaoOrc11120200 + previsaoOrc11130500 + previsaoOrc11120800 + previsaoOrc111204 + previsaoOrcOutros11 + previsaoOrc12 + previsaoOrc13 + previsaoOrc14 + previsaoOrc15 + previsaoOrc16 + previsaoOrc17 + previsaoOrc19 - (previsaoOrc1721FUNDEB + previsaoOrc1922DED + previsaoOrc12DEV1);
            }

            // The current-year total uses the same formula over 2012 months numbered 5 and above
            // and 2013 months up to 12, so 2012 months 5 to 12 count in both totals.
            if (((detalheMovimento.getDescritor().AnoExercicio == 2012) && (detalheMovimento.getDescritor().getMes() >= 5)) || ((detalheMovimento.getDescritor().AnoExercicio == 2013) && (detalheMovimento.getDescritor().getMes() <= 12))) {
                totExercicioAtual = totExercicioAtual + previsaoOrc11120200 + previsaoOrc11130500 + previsaoOrc11120800 + previsaoOrc111204 + previsaoOrcOutros11 + previsaoOrc12 + previsaoOrc13 + previsaoOrc14 + previsaoOrc15 + previsaoOrc16 + previsaoOrc17 + previsaoOrc19 - (previsaoOrc1721FUNDEB + previsaoOrc1922DED + previsaoOrc12DEV1);
            }
        }
        // Only here are the results published; each call replaces the previous values rather than
        // adding to them.
        this.totExercicioAnt = totExercicioAnt;
        this.totExercicioAtual = totExercicioAtual;
        // Closing the dialog here means exibirRelatorio's own dispose and hide calls afterwards
        // act on an already disposed dialog.
        progresso.dispose();
    }


    /**
     * Returns 0 until getBalancoSyriria has run at least once.
     */
    public double getTotExercicioAnt() {
        return totExercicioAnt;
    }

    /**
     * A value set here is overwritten by the next getBalancoSyriria run.
     */
    public void seTotExercicioAnt(double totExercicioAnt) {
        this.totExercicioAnt = totExercicioAnt;
    }

    public double getTotExercicioAtual() {
        return totExercicioAtual;
    }

    public void setTotExercicioAtual(double totExercicioAtual) {
        this.totExercicioAtual = totExercicioAtual;
    }
}
