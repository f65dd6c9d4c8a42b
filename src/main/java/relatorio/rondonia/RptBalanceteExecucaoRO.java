/*
 * Builds a monthly budget-execution balance report with JasperReports for the organs listed in
 * organIds, for one exercise up to the month in monthLimit. The constructor opens a progress
 * dialog. exibirRelatorio then calls getRelatorio, which runs one grouped UNION query for the
 * report lines. For each line it runs a series of single-row SUM queries against
 * CONTABIL_FICHA_DESPESA, CONTABIL_CREDITO, CONTABIL_EMPENHO, CONTABIL_LIQUIDACAO and
 * CONTABIL_PAGAMENTO and stores the results in one Tabela bean. Every aggregate method builds its
 * SQL from the shared fields exercise, monthLimit and organIds. exibirRelatorio then adds header,
 * signature and grand-total parameters, fills the compiled template, previews or prints it, and
 * disposes the dialog.
 */
package relatorio.rondonia;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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
 * Each instance drives one report run: the constructor shows the progress dialog, getRelatorio
 * advances it, and exibirRelatorio disposes it after filling and showing or printing.
 */
public class RptBalanceteExecucaoRO {

    /**
     * Connection wrapper used for every query in this class, both the single-row SUM lookups
     * through getMatrizPura and the line query through getVector.
     */
    private Acesso access;
    /**
     * When true, exibirRelatorio opens the filled report in a viewer window; when false, it hides
     * the progress dialog and sends the report straight to the printer without a print dialog.
     */
    private Boolean preview = true;
    private DlgProgresso progressDialog;
    /**
     * Month number compared against EXTRACT(MONTH FROM ...) in every date filter. "= monthLimit"
     * selects that month alone and "<= monthLimit" selects the accumulated months up to it. With
     * monthLimit 3, the first form matches only March rows and the second matches January to
     * March.
     */
    private int monthLimit;
    /**
     * Concatenated into the SQL without quotes, so it must hold a bare numeric exercise id.
     */
    private String exercise;
    private String monthName;
    private String text = "";
    /**
     * Inserted verbatim between IN ( and ), so it must already be a complete SQL value list.
     */
    private String organIds;
    private String label;
    private String footer;

    /**
     * All filter values are stored before the dialog is shown, because getRelatorio and the
     * aggregate methods read them later as shared state rather than taking them as arguments.
     */
    public RptBalanceteExecucaoRO(Dialog parentDialog, Acesso access, Boolean preview, int monthLimit, String exercise, String monthName, String organIds, String footer) {
        this.access = access;
        this.preview = preview;
        this.monthLimit = monthLimit;
        this.exercise = exercise;
        this.monthName = monthName;
        this.organIds = organIds;
        this.footer = footer;

        // The dialog starts with a zero range; getRelatorio sets the real maximum once it knows
        // how many lines the main query returned.
        progressDialog = new DlgProgresso(parentDialog, 0, 0);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        // Forces an immediate paint so the label is visible before the blocking database work
        // begins on the same thread.
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * Fills the report in a fixed order. Line data comes first, because getRelatorio also drives
     * the progress bar. Then come the organ header, the signatures from EXERCICIO and the grand
     * totals, then the fill, then display or print.
     */
    public void exibirRelatorio() {
        Object imgLogo = null;

        String orgaoName = null;
        String municipio = null;
        String estado = null;
        Object orgao = null;

        Map params = new HashMap();
        // Runs every per-line query before any header query, so most of the report's time is spent
        // here while the progress dialog advances.
        List<Tabela> tabelas = getRelatorio();
        JRBeanCollectionDataSource fonteDados = new JRBeanCollectionDataSource(tabelas);

        // The header organ comes from AccountingDialogs.ConfigData.idOrgao, not from organIds.
        // With several organs selected, the header still names this configured organ alone.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query qr = access.newQuery(sql);
        byte[] image = null;

        // A failure here is only logged. orgaoName, municipio, estado and image then stay null,
        // and the report is filled with empty header values and no logo.
        try {
            qr.next();
            orgaoName = qr.getString(1);
            municipio = qr.getString(3);
            estado = qr.getString(4);

            image = qr.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The logo bytes are turned into an AWT image through the default Toolkit only when the
        // column held data; otherwise no "logo" parameter is added.
        ImageIcon iconLogo = new ImageIcon();

        if (image != null) {
            iconLogo.setImage(Toolkit.getDefaultToolkit().createImage(image));
        }

        // Footer text combines AccountingDialogs.RefData.name and today's date, formatted by
        // Util.parseSqlToBrDate.
        String prefix_usr_data = AccountingDialogs.RefData.name + " - ";
        String usr_data = prefix_usr_data + Util.parseSqlToBrDate(new Date());

        // Shows the month name and exercise as passed to the constructor, for example monthName
        // "MARÇO" and exercise "2" give "MÊS DE: MARÇO/2".
        params.put("subtitulo", "MÊS DE: " + monthName + "/" + exercise);
        params.put("municipio", municipio);

        if (image != null) {
            params.put("logo", iconLogo.getImage());
        }

        params.put("orgao", orgaoName);
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usr_data);
        params.put("estado", estado);
        params.put("setor", orgao);
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // Signature names and titles are read from EXERCICIO using AccountingDialogs.exercicio
        // rather than the exercise field. Unlike the organ query, this lookup is outside any try,
        // so a database error here leaves exibirRelatorio by an exception.
        String sql_exercicio = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query qr_exercicio = access.newQuery(sql_exercicio);
        qr_exercicio.next();

        String ordenador1 = qr_exercicio.getString("ASSINATURA1");
        String ordenador1_cargo = qr_exercicio.getString("CARGO_ASSINA1");
        String ordenador2 = qr_exercicio.getString("ASSINATURA2");
        String ordenador2_cargo = qr_exercicio.getString("CARGO_ASSINA2");
        String ordenador3 = qr_exercicio.getString("ASSINATURA3");
        String ordenador3_cargo = qr_exercicio.getString("CARGO_ASSINA3");

        params.put("assinatura1", ordenador1);
        params.put("cargo_assina1", ordenador1_cargo);
        params.put("assinatura2", ordenador2);
        params.put("cargo_assina2", ordenador2_cargo);
        params.put("assinatura3", ordenador3);
        params.put("cargo_assina3", ordenador3_cargo);
        params.put("nomeControleInterno", qr_exercicio.getString("CONTROLE"));
        params.put("cargoControleInterno", qr_exercicio.getString("CARGO_CONTROLE"));

        // Grand totals cover all organs in organIds. getMovimentoTotal(0) sums credits dated in
        // monthLimit alone and getMovimentoTotal(1) sums credits up to it. recurso adds the
        // accumulated credits to the budgeted total: with 50000 budgeted and 8000 accumulated
        // credits, valor18 is 58000.
        double orcadaTotal = getOrcadaTotal();
        double normalMovimentoTotal = getMovimentoTotal(0);
        double especialMovimentoTotal = getMovimentoTotal(1);
        double recurso = orcadaTotal + especialMovimentoTotal;

        params.put("valor15", orcadaTotal);
        params.put("valor16", normalMovimentoTotal);
        params.put("valor17", especialMovimentoTotal);
        params.put("valor18", recurso);

        if (image != null) {
            params.put("img", imgLogo);
        }

        JasperPrint jp;

        try {
            // The template is loaded from the classpath, and its fields are read from each Tabela
            // bean through the getters of JRBeanCollectionDataSource. A missing resource or a fill
            // error ends up in the catch, which shows an error dialog and logs the exception.
            jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balanceteexecucaoRO.jasper"), params, fonteDados);
            if (this.preview) {
                new JasperViewer(jp, false).setVisible(true);
            } else {
                // In print mode the dialog is hidden first so it does not stay on screen while the
                // printer job runs.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after both a successful run and a failure caught above, so the dialog is closed
        // in either case.
        progressDialog.dispose();
    }

    /**
     * Returns one Tabela per row of the UNION query, in its ORDER BY order (unit, function,
     * subfunction, subfunction name, program, expense, project name). For each row it issues about
     * twenty more aggregate queries, so the run time grows with the number of rows.
     */
    public List getRelatorio() {
        List<Tabela> tabelas = new ArrayList();

        // The first branch groups the fichas that have CONTABIL_EMPENHO rows dated up to
        // monthLimit, one row per subelement, with columns 16 to 18 taken from the subelement's
        // CONTABIL_DESPESA row. Column 16 is characters 7 and 8 of the subelement's ID_DESPESA.
        // The second branch adds fichas with no such CONTABIL_EMPENHO rows and puts nulls in those
        // three columns. Column 1 is a literal null in both branches. UNION without ALL also drops
        // identical rows.
        String sql = "SELECT null, fh.ID_UNIDADE, U.NOME, D.ID_DESPESA, d.NOME, sum(fh.VL_ORCADA), F.ID_FUNCAO, F.NOME as FUNCAO, sf.ID_FUNCAO, sf.NOME as SUBFUNCAO, P.ID_PROGRAMA, P.NOME as PROGRAMA, PR.ID_PROJETO, PR.NOME as PROJETO, FH.ID_ORGAO, substring(se.ID_DESPESA from 7 for 2), se.NOME, se.ID_DESPESA \n" +
                "FROM CONTABIL_EMPENHO e\n" +
                "INNER JOIN CONTABIL_DESPESA se ON se.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON fh.ID_FICHA = E.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_PROGRAMA p ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_FUNCAO sf ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_FUNCAO f ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_PROJETO pr ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "WHERE FH.ID_EXERCICIO = " + exercise + " AND FH.ID_ORGAO IN (" + organIds + ") AND EXTRACT(MONTH FROM E.DATA) <= " + monthLimit + "\n" +
                "group by 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18" +
                "\nunion" +
                "\nSELECT null, fh.ID_UNIDADE, U.NOME, D.ID_DESPESA, d.NOME, sum(fh.VL_ORCADA), F.ID_FUNCAO, F.NOME as FUNCAO, sf.ID_FUNCAO, sf.NOME as SUBFUNCAO, P.ID_PROGRAMA," +
                "\nP.NOME as PROGRAMA, PR.ID_PROJETO, PR.NOME as PROJETO, FH.ID_ORGAO, null, null, null" +
                "\nFROM CONTABIL_FICHA_DESPESA FH " +
                "\nINNER JOIN CONTABIL_DESPESA e ON e.ID_REGDESPESA = fh.ID_REGDESPESA" +
                "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
                "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO" +
                "\nINNER JOIN CONTABIL_PROGRAMA p ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO" +
                "\nINNER JOIN CONTABIL_FUNCAO sf ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO" +
                "\nINNER JOIN CONTABIL_FUNCAO f ON F.ID_REGFUNCAO = SF.ID_PARENTE" +
                "\nINNER JOIN CONTABIL_PROJETO pr ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO" +
                "\nWHERE FH.ID_EXERCICIO = " + exercise + " AND FH.ID_ORGAO IN (" + organIds + ") " +
                "\nand fh.id_ficha not in (select em.id_ficha from CONTABIL_EMPENHO em " +
                "         where em.ID_FICHA = fh.ID_FICHA and em.ID_ORGAO = fh.ID_ORGAO and em.ID_EXERCICIO = fh.ID_EXERCICIO AND EXTRACT(MONTH FROM em.DATA) <= " + monthLimit + ")" +
                "\ngroup by 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18" +
                "\nORDER BY 2, 7, 9, 10, 11, 4, 14";

        // Each element is an Object[] whose indexes follow the SELECT list: 1 unit id, 2 unit
        // name, 3 expense id, 8 subfunction id, 10 program id, 12 project id, 14 organ id and 17
        // subelement ID_DESPESA.
        Vector registros = access.getVector(sql);
        // The maximum is the last index, so with 10 rows progress runs from 0 to 9. With no rows
        // it becomes -1, the loop does not run and an empty list is returned.
        progressDialog.setMaxProgress(registros.size() - 1);

        String unidade = "";

        for (int i = 0; i < registros.size(); i++) {
            progressDialog.setProgress(i);
            Object[] rs = (Object[]) registros.get(i);

            Tabela t = new Tabela();

            if (!Util.extrairStr(rs[2]).equals(unidade)) {
                unidade = Util.extrairStr(rs[2]);
            }

            // Unit-level figures repeat the same numbers on every line of one unit (organ rs[14],
            // unit rs[1]), so the template can print them in a unit header or footer from any
            // line.
            double vlUnidadeOrcada = getOrcadaUnidade(Util.extrairStr(rs[14]), Util.extrairStr(rs[1]));
            double normalMovimentoUnidade = getMovimentoUnidade(Util.extrairStr(rs[14]), 0, Util.extrairStr(rs[1]));
            double especialMovimentoUnidade = getMovimentoUnidade(Util.extrairStr(rs[14]), 1, Util.extrairStr(rs[1]));
            // Unit resources are the budget plus the accumulated credits of the unit, for example
            // 20000 plus 3000 gives 23000 in valor8. valor11 is computed the same way below.
            double recurso = vlUnidadeOrcada + especialMovimentoUnidade;

            t.setValor5(vlUnidadeOrcada);
            t.setValor6(normalMovimentoUnidade);
            t.setValor7(especialMovimentoUnidade);
            t.setValor8(recurso);

            // The budgeted amount is recomputed by organ, subfunction, project, unit and expense
            // id rather than per ficha. Fichas that share these keys therefore show the same
            // summed budget.
            double vlTotalOrcada = getTotalOrcada(Util.extrairStr(rs[0]), Util.extrairStr(rs[14]), 0, Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[3]));

            t.setFicha(Util.extrairInteiro(rs[0]));
            // Unit and expense codes are reformatted with Util.mascarar patterns before display.
            // The raw values in rs[1] and rs[3] are still what the aggregate queries below
            // receive.
            t.setCodunidade(Util.mascarar("##.##.##", Util.extrairStr(rs[1])));
            t.setUnidade(Util.extrairStr(rs[2]));
            t.setCoddespesa(Util.mascarar("#.#.##.##", Util.extrairStr(rs[3])));
            t.setDespesa(Util.extrairStr(rs[4]));
            t.setOrcada(vlTotalOrcada);
            t.setCodfuncao(Util.extrairStr(rs[6]));
            t.setFuncao(Util.extrairStr(rs[7]));
            t.setCodsubfuncao(Util.extrairStr(rs[8]));
            t.setSubfuncao(Util.extrairStr(rs[9]));
            t.setCodprograma(Util.extrairStr(rs[10]));
            t.setPrograma(Util.extrairStr(rs[11]));
            t.setCodprojeto(Util.extrairStr(rs[12]));
            t.setProjeto(Util.extrairStr(rs[13]));
            t.setCodsubelemento(Util.extrairStr(rs[15]));
            t.setSubelemento(Util.extrairStr(rs[16]));

            // Filter 0 sums CONTABIL_CREDITO rows dated in monthLimit alone (movimento), and
            // filter 1 sums those dated up to it (especial).
            double normalMovimento = getMovimento(Util.extrairStr(rs[0]), Util.extrairStr(rs[14]), 0, Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[3]));
            double especialMovimento = getMovimento(Util.extrairStr(rs[0]), Util.extrairStr(rs[14]), 1, Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[3]));

            t.setMovimento(normalMovimento);
            t.setEspecial(especialMovimento);
            // Available resources equal the budget plus the accumulated credits, for example 1000
            // plus 200 gives 1200.
            double vlRecurso = vlTotalOrcada + especialMovimento;
            t.setRecurso(vlRecurso);

            // Keyed by expense id rs[3] plus program rs[10]: true gives the month's
            // CONTABIL_EMPENHO total and false the total accumulated up to monthLimit.
            double normalEmpenhado = getEmpenhado(Util.extrairStr(rs[0]), true, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[3]), Util.extrairStr(rs[10]));
            double especialEmpenhado = getEmpenhado(Util.extrairStr(rs[0]), false, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[3]), Util.extrairStr(rs[10]));

            t.setValor1(normalEmpenhado);
            t.setValor2(especialEmpenhado);

            // Same sums keyed by the subelement id rs[17] instead of the expense id, because
            // getEmpenhadoSub matches D against e.ID_SUBELEMENTO. These fill valor9 and valor10.
            double vlNormalEmpenhadoSub = getEmpenhadoSub(Util.extrairStr(rs[0]), true, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[17]), Util.extrairStr(rs[10]));
            double vlEspecialEmpenhadoSub = getEmpenhadoSub(Util.extrairStr(rs[0]), false, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[17]), Util.extrairStr(rs[10]));

            t.setValor9(vlNormalEmpenhadoSub);
            t.setValor10(vlEspecialEmpenhadoSub);

            // CONTABIL_LIQUIDACAO totals dated by the liquidation date. Month values go to valor16
            // and accumulated values to valor17, with the subelement pair below going to valor18
            // and valor19.
            double normalLiquidacao = getLiquidado(Util.extrairStr(rs[0]), true, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[3]), Util.extrairStr(rs[10]));
            double especialLiquidacao = getLiquidado(Util.extrairStr(rs[0]), false, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[3]), Util.extrairStr(rs[10]));

            t.setValor16(normalLiquidacao);
            t.setValor17(especialLiquidacao);

            double normalLiquidacaoSub = getLiquidadoSub(Util.extrairStr(rs[0]), true, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]),
                    Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[17]), Util.extrairStr(rs[10]));

            double especialLiquidacaoSub = getLiquidadoSub(Util.extrairStr(rs[0]), false, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]),
                    Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[17]), Util.extrairStr(rs[10]));

            t.setValor18(normalLiquidacaoSub);
            t.setValor19(especialLiquidacaoSub);

            // The balance uses accumulated values only: budget 1000 plus credits 200 minus
            // accumulated empenho 700 gives 500.
            double vlSaldo = vlTotalOrcada + especialMovimento - especialEmpenhado;
            t.setSaldo(vlSaldo);

            double vlUn = vlUnidadeOrcada + especialMovimentoUnidade;
            t.setValor11(vlUn);

            // CONTABIL_PAGAMENTO totals by expense id. Month values go to valor3 and accumulated
            // values to valor4. getPagamento applies no program filter, unlike the empenho and
            // liquidation lookups.
            double normalPagamento = getPagamento(Util.extrairStr(rs[0]), true, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[3]));
            double especialPagamento = getPagamento(Util.extrairStr(rs[0]), false, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[3]));

            t.setValor3(normalPagamento);
            t.setValor4(especialPagamento);

            double vlNormalPagamentoSub = getPagamentoSub(Util.extrairStr(rs[0]), true, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[17]));
            double vlEspecialPagamentoSub = getPagamentoSub(Util.extrairStr(rs[0]), false, Util.extrairStr(rs[14]), Util.extrairStr(rs[8]), Util.extrairStr(rs[12]), Util.extrairStr(rs[1]), Util.extrairStr(rs[17]));

            t.setValor12(vlNormalPagamentoSub);
            t.setValor13(vlEspecialPagamentoSub);

            // Accumulated empenho of the subelement minus what has been paid on it: 700 minus 400
            // leaves 300 in valor14.
            double vlDividaSub = vlEspecialEmpenhadoSub - vlEspecialPagamentoSub;
            t.setValor14(vlDividaSub);

            tabelas.add(t);

        }

        return tabelas;
    }

    /**
     * Sums CONTABIL_CREDITO for one combination of organ, subfunction, project, unit and expense
     * id, limited to the listed TIPO_FICHA codes. filtro picks the month window: 0 is the month
     * alone, 1 is up to the month, 2 is strictly before it. Any other value adds no date filter.
     */
    public double getMovimento(String ficha, String orgao, int filtro, String funcional, String projeto, String unidade, String despesa) {
        String xFiltro = "";

        if (filtro == 0) {
            xFiltro += " AND EXTRACT(MONTH FROM c.DATA) = " + monthLimit;
        } else {
            if (filtro == 1) {
                xFiltro += " AND EXTRACT(MONTH FROM c.DATA) <= " + monthLimit;
            } else if (filtro == 2) {
                xFiltro += " AND EXTRACT(MONTH FROM c.DATA) < " + monthLimit;
            }
        }

        String sql = "SELECT SUM(C.VALOR)  FROM CONTABIL_CREDITO C \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA p ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_PROJETO pr ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X') AND C.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND C.ID_EXERCICIO = " + exercise + " AND SF.ID_FUNCAO = " + Util.quotarStr(funcional) + ""
                + " AND pr.ID_PROJETO = " + Util.quotarStr(projeto) + " AND fh.ID_UNIDADE = " + Util.quotarStr(unidade)
                + " AND d.ID_DESPESA = " + Util.quotarStr(despesa) + "" + xFiltro;

        // A SUM query without GROUP BY always returns exactly one row, so index 0 exists. When
        // nothing matches, SQL yields NULL for that cell, and that value is what
        // Util.extrairDouble receives.
        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);
        return Util.extrairDouble(row[0]);
    }

    /**
     * Sums VL_ORCADA over the fichas matching the same keys and TIPO_FICHA codes as getMovimento.
     * Credits are not added here; callers add them to get recurso.
     */
    public double getTotalOrcada(String ficha, String orgao, int filtro, String funcional, String projeto, String unidade, String despesa) {
        String sql = "SELECT SUM(FH.VL_ORCADA) \n"
                + "FROM  CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA p ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_PROJETO pr ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X') AND fh.ID_ORGAO = " + Util.quotarStr(orgao) + ""
                + " AND fh.ID_EXERCICIO = " + exercise + " AND SF.ID_FUNCAO = " + Util.quotarStr(funcional) + ""
                + " AND pr.ID_PROJETO = " + Util.quotarStr(projeto) + " AND fh.ID_UNIDADE = " + Util.quotarStr(unidade) + ""
                + " AND d.ID_DESPESA = " + Util.quotarStr(despesa) + "";

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);
        return Util.extrairDouble(row[0]);
    }

    /**
     * Unit-wide version of getMovimento: only organ, exercise, unit and the TIPO_FICHA codes
     * restrict the credits, with the same filtro meanings.
     */
    public double getMovimentoUnidade(String orgao, int filtro, String unidade) {
        String xFiltro = "";

        if (filtro == 0) {
            xFiltro += " AND EXTRACT(MONTH FROM c.DATA) = " + monthLimit;
        } else {
            if (filtro == 1) {
                xFiltro += " AND EXTRACT(MONTH FROM c.DATA) <= " + monthLimit;
            } else if (filtro == 2) {
                xFiltro += " AND EXTRACT(MONTH FROM c.DATA) < " + monthLimit;
            }
        }

        String sql = "SELECT SUM(C.VALOR)  FROM CONTABIL_CREDITO C \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X') AND C.ID_ORGAO = " + Util.quotarStr(orgao) + ""
                + " AND C.ID_EXERCICIO = " + exercise + " AND fh.ID_UNIDADE = " + Util.quotarStr(unidade) + "" + xFiltro;

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);
        return Util.extrairDouble(row[0]);
    }

    /**
     * Credit total over every organ in organIds, used only for the report-wide valor16 and valor17
     * parameters.
     */
    public double getMovimentoTotal(int filtro) {
        String xFiltro = "";

        if (filtro == 0) {
            xFiltro += " AND EXTRACT(MONTH FROM c.DATA) = " + monthLimit;
        } else {
            if (filtro == 1) {
                xFiltro += " AND EXTRACT(MONTH FROM c.DATA) <= " + monthLimit;
            } else if (filtro == 2) {
                xFiltro += " AND EXTRACT(MONTH FROM c.DATA) < " + monthLimit;
            }
        }

        String sql = "SELECT SUM(C.VALOR)  FROM CONTABIL_CREDITO C \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X') AND C.ID_ORGAO IN (" + organIds + ") "
                + " AND C.ID_EXERCICIO = " + exercise + xFiltro;

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);
        return Util.extrairDouble(row[0]);
    }

    /**
     * Budget total of one unit in one organ. Unlike the line-level getTotalOrcada, it applies no
     * TIPO_FICHA restriction.
     */
    public double getOrcadaUnidade(String orgao, String unidade) {
        String sql = "SELECT SUM(fh.VL_ORCADA)  FROM CONTABIL_FICHA_DESPESA FH \n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "WHERE fh.ID_ORGAO = " + Util.quotarStr(orgao) + " AND fh.ID_EXERCICIO = " + exercise + " AND fh.ID_UNIDADE = " + Util.quotarStr(unidade) + "";

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);
        return Util.extrairDouble(row[0]);
    }

    /**
     * Budget total over all organs in organIds for the exercise, with no TIPO_FICHA restriction.
     * exibirRelatorio uses it as valor15 and inside valor18.
     */
    public double getOrcadaTotal() {
        String sql = "SELECT SUM(fh.VL_ORCADA)  FROM CONTABIL_FICHA_DESPESA FH \n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "WHERE FH.ID_ORGAO IN (" + organIds + ") "
                + " AND fh.ID_EXERCICIO = " + exercise + "";

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);
        return Util.extrairDouble(row[0]);
    }

    /**
     * Sums CONTABIL_EMPENHO values of the two listed TIPO_DESPESA codes for one organ,
     * subfunction, project, unit, expense id and program. normal true keeps the monthLimit month
     * alone; false keeps every month up to it. The date filtered is the empenho date.
     */
    public double getEmpenhado(String ficha, boolean normal, String orgao, String funcional, String projeto, String unidade, String despesa, String programa) {
        String xFiltro;

        if (normal) {
            xFiltro = " AND EXTRACT(MONTH FROM e.DATA) = " + monthLimit;
        } else {
            xFiltro = " AND EXTRACT(MONTH FROM e.DATA) <= " + monthLimit;
        }

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO e "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = e.ID_FICHA AND FH.ID_ORGAO = e.ID_ORGAO AND FH.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA p ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_PROJETO pr ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE e.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND e.ID_EXERCICIO = " + exercise + " AND e.TIPO_DESPESA IN ('EMO', 'EOA') "
                + " AND SF.ID_FUNCAO = " + Util.quotarStr(funcional) + ""
                + " AND pr.ID_PROJETO = " + Util.quotarStr(projeto) + " AND fh.ID_UNIDADE = " + Util.quotarStr(unidade) + ""
                + " AND d.ID_DESPESA = " + Util.quotarStr(despesa) + "" + " AND p.ID_PROGRAMA = " + Util.quotarStr(programa) + "" + xFiltro;

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);

        return Util.extrairDouble(row[0]);

    }

    /**
     * Identical to getEmpenhado except that D is joined on e.ID_SUBELEMENTO. The desp argument is
     * therefore compared with the subelement's ID_DESPESA rather than the ficha's expense.
     */
    public double getEmpenhadoSub(String ficha, boolean normal, String orgao, String funcional, String projeto, String unidade, String desp, String programa) {
        String xFiltro;

        if (normal) {
            xFiltro = " AND EXTRACT(MONTH FROM e.DATA) = " + monthLimit;
        } else {
            xFiltro = " AND EXTRACT(MONTH FROM e.DATA) <= " + monthLimit;
        }

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO e "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = e.ID_FICHA AND FH.ID_ORGAO = e.ID_ORGAO AND FH.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA p ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_PROJETO pr ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE e.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND e.ID_EXERCICIO = " + exercise + " AND e.TIPO_DESPESA IN ('EMO', 'EOA') "
                + " AND SF.ID_FUNCAO = " + Util.quotarStr(funcional) + ""
                + " AND pr.ID_PROJETO = " + Util.quotarStr(projeto) + " AND fh.ID_UNIDADE = " + Util.quotarStr(unidade) + ""
                + " AND d.ID_DESPESA = " + Util.quotarStr(desp) + "" + " AND p.ID_PROGRAMA = " + Util.quotarStr(programa) + "" + xFiltro;

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);

        return Util.extrairDouble(row[0]);

    }

    /**
     * Sums CONTABIL_LIQUIDACAO values reached through their CONTABIL_EMPENHO row, filtered by the
     * liquidation date and by four TIPO_DESPESA codes, two more than getEmpenhado accepts.
     */
    public double getLiquidado(String ficha, boolean normal, String orgao, String funcional, String projeto, String unidade, String despesa, String programa) {
        String xFiltro;

        if (normal) {
            xFiltro = " AND EXTRACT(MONTH FROM l.DATA) = " + monthLimit;
        } else {
            xFiltro = " AND EXTRACT(MONTH FROM l.DATA) <= " + monthLimit;
        }

        String sql = "SELECT SUM(l.VALOR) FROM CONTABIL_LIQUIDACAO l \n"
                + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = e.ID_FICHA AND FH.ID_ORGAO = e.ID_ORGAO AND FH.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA p ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_PROJETO pr ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE e.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND e.ID_EXERCICIO = " + exercise
                + " AND e.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + " AND SF.ID_FUNCAO = " + Util.quotarStr(funcional) + ""
                + " AND pr.ID_PROJETO = " + Util.quotarStr(projeto) + " AND fh.ID_UNIDADE = " + Util.quotarStr(unidade) + ""
                + " AND d.ID_DESPESA = " + Util.quotarStr(despesa) + "" + " AND p.ID_PROGRAMA = " + Util.quotarStr(programa) + "" + xFiltro;

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);

        return Util.extrairDouble(row[0]);
    }

    /**
     * Subelement form of getLiquidado: D joins e.ID_SUBELEMENTO, so desp must be a subelement
     * ID_DESPESA such as rs[17].
     */
    public double getLiquidadoSub(String ficha, boolean normal, String orgao, String funcional, String projeto, String unidade, String desp, String programa) {
        String xFiltro;

        if (normal) {
            xFiltro = " AND EXTRACT(MONTH FROM l.DATA) = " + monthLimit;
        } else {
            xFiltro = " AND EXTRACT(MONTH FROM l.DATA) <= " + monthLimit;
        }

        String sql = "SELECT SUM(l.VALOR) FROM CONTABIL_LIQUIDACAO l \n"
                + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = e.ID_FICHA AND FH.ID_ORGAO = e.ID_ORGAO AND FH.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA p ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_PROJETO pr ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE e.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND e.ID_EXERCICIO = " + exercise
                + " AND e.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + " AND SF.ID_FUNCAO = " + Util.quotarStr(funcional) + ""
                + " AND pr.ID_PROJETO = " + Util.quotarStr(projeto) + " AND fh.ID_UNIDADE = " + Util.quotarStr(unidade) + ""
                + " AND d.ID_DESPESA = " + Util.quotarStr(desp) + "" + " AND p.ID_PROGRAMA = " + Util.quotarStr(programa) + "" + xFiltro;

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);

        return Util.extrairDouble(row[0]);
    }

    /**
     * Sums CONTABIL_PAGAMENTO values through their CONTABIL_EMPENHO row, dated by the payment
     * date. Here SF joins directly on the ficha's ID_REGFUNCAO instead of going through the
     * program, and the program alias po is joined but not filtered on.
     */
    public double getPagamento(String ficha, boolean normal, String orgao, String funcional, String projeto, String unidade, String despesa) {
        String xFiltro = "";
        String xFiltro2 = "";

        if (normal) {
            xFiltro2 = " AND EXTRACT(MONTH FROM P.DATA) = " + monthLimit;
        } else {
            xFiltro2 = " AND EXTRACT(MONTH FROM P.DATA) <= " + monthLimit;
        }

        // The alias P names CONTABIL_PAGAMENTO in this query, so P.DATA in xFiltro2 is the payment
        // date, not a program column.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO e ON P.ID_REGEMPENHO = e.ID_REGEMPENHO "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = e.ID_FICHA AND FH.ID_ORGAO = e.ID_ORGAO AND FH.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA po ON Po.ID_PROGRAMA = FH.ID_PROGRAMA AND Po.ID_REGFUNCAO = FH.ID_REGFUNCAO AND Po.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON SF.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_PROJETO pr ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercise
                + "\nand E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + " AND SF.ID_FUNCAO = " + Util.quotarStr(funcional) + ""
                + " AND pr.ID_PROJETO = " + Util.quotarStr(projeto) + " AND fh.ID_UNIDADE = " + Util.quotarStr(unidade) + ""
                + " AND d.ID_DESPESA = " + Util.quotarStr(despesa) + "" + xFiltro2;

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);

        return Util.extrairDouble(row[0]);
    }

    /**
     * Subelement form of getPagamento: D joins e.ID_SUBELEMENTO, so desp is matched against the
     * subelement's ID_DESPESA.
     */
    public double getPagamentoSub(String ficha, boolean normal, String orgao, String funcional, String projeto, String unidade, String desp) {
        String xFiltro = "";
        String xFiltro2 = "";

        if (normal) {
            xFiltro2 = " AND EXTRACT(MONTH FROM P.DATA) = " + monthLimit;
        } else {
            xFiltro2 = " AND EXTRACT(MONTH FROM P.DATA) <= " + monthLimit;
        }

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO e ON P.ID_REGEMPENHO = e.ID_REGEMPENHO "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = e.ID_FICHA AND FH.ID_ORGAO = e.ID_ORGAO AND FH.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA po ON Po.ID_PROGRAMA = FH.ID_PROGRAMA AND Po.ID_REGFUNCAO = FH.ID_REGFUNCAO AND Po.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON SF.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_PROJETO pr ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercise
                + "\nand E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + " AND SF.ID_FUNCAO = " + Util.quotarStr(funcional) + ""
                + " AND pr.ID_PROJETO = " + Util.quotarStr(projeto) + " AND fh.ID_UNIDADE = " + Util.quotarStr(unidade) + ""
                + " AND d.ID_DESPESA = " + Util.quotarStr(desp) + "" + xFiltro2;

        Vector v = access.getMatrizPura(sql);
        Object row[] = (Object[]) v.get(0);

        return Util.extrairDouble(row[0]);
    }

    /**
     * Bean handed to JRBeanCollectionDataSource, which reads template fields through these
     * getters, so renaming a getter breaks the matching report field. It is an inner class, so
     * every instance is tied to the enclosing report object.
     */
    public class Tabela {

        private int ficha;
        private String funcional, funcao, codFuncao, subfuncao, codSubfuncao, programa, codPrograma, projeto, codProjeto,
                subelemento, codSubelemento, unidade, codUnidade, despesa, codDespesa;
        /**
         * As filled by getRelatorio: valor1 and valor2 hold month and accumulated empenho by
         * expense; valor3 and valor4 hold payments; valor5 to valor8 hold unit budget, credits and
         * resources; valor9 and valor10 hold empenho by subelement; valor11 holds unit resources;
         * valor12 and valor13 hold subelement payments; valor14 holds subelement empenho minus
         * payments; valor16 to valor19 hold liquidations by expense and by subelement.
         */
        private double orcada, movimento, especial, recurso, valor1, valor2, saldo, valor3, valor4, divida, valor5, valor6, valor7, valor8, valor9, valor10,
                valor11, valor12, valor13, valor14, valor15, valor16, valor17, valor18, valor19;

        /**
         * Set from column 1 of the line query through Util.extrairInteiro.
         */
        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        /**
         * Summed budget for the line's organ, subfunction, project, unit and expense keys, as
         * computed by getTotalOrcada.
         */
        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getMovimento() {
            return movimento;
        }

        public void setMovimento(double movimento) {
            this.movimento = movimento;
        }

        /**
         * Credits accumulated up to monthLimit; movimento holds the same sum for monthLimit alone.
         */
        public double getEspecial() {
            return especial;
        }

        public void setEspecial(double especial) {
            this.especial = especial;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        /**
         * Budget plus accumulated credits minus accumulated empenho by expense.
         */
        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        /**
         * Budget plus accumulated credits for the line.
         */
        public double getRecurso() {
            return recurso;
        }

        public void setRecurso(double recurso) {
            this.recurso = recurso;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getPrograma() {
            return programa;
        }

        public void setPrograma(String programa) {
            this.programa = programa;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        public String getSubelemento() {
            return subelemento;
        }

        public void setSubelemento(String subelemento) {
            this.subelemento = subelemento;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public double getValor10() {
            return valor10;
        }

        public void setValor10(double valor10) {
            this.valor10 = valor10;
        }

        public double getValor11() {
            return valor11;
        }

        public void setValor11(double valor11) {
            this.valor11 = valor11;
        }

        public double getValor12() {
            return valor12;
        }

        public void setValor12(double valor12) {
            this.valor12 = valor12;
        }

        public double getValor13() {
            return valor13;
        }

        public void setValor13(double valor13) {
            this.valor13 = valor13;
        }

        /**
         * Accumulated subelement empenho minus accumulated subelement payments.
         */
        public double getValor14() {
            return valor14;
        }

        public void setValor14(double valor14) {
            this.valor14 = valor14;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }

        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }

        public double getValor8() {
            return valor8;
        }

        public void setValor8(double valor8) {
            this.valor8 = valor8;
        }

        public double getValor9() {
            return valor9;
        }

        public void setValor9(double valor9) {
            this.valor9 = valor9;
        }

        /**
         * Returns the expense code already formatted with the "#.#.##.##" mask.
         */
        public String getCoddespesa() {
            return codDespesa;
        }

        public void setCoddespesa(String codDespesa) {
            this.codDespesa = codDespesa;
        }

        public String getCodfuncao() {
            return codFuncao;
        }

        public void setCodfuncao(String codFuncao) {
            this.codFuncao = codFuncao;
        }

        public String getCodprograma() {
            return codPrograma;
        }

        public void setCodprograma(String codPrograma) {
            this.codPrograma = codPrograma;
        }

        public String getCodprojeto() {
            return codProjeto;
        }

        public void setCodprojeto(String codProjeto) {
            this.codProjeto = codProjeto;
        }

        /**
         * Holds column 16, characters 7 and 8 of the subelement's ID_DESPESA, or the value
         * Util.extrairStr gives for null on lines from the second UNION branch.
         */
        public String getCodsubelemento() {
            return codSubelemento;
        }

        public void setCodsubelemento(String codSubelemento) {
            this.codSubelemento = codSubelemento;
        }

        public String getCodsubfuncao() {
            return codSubfuncao;
        }

        public void setCodsubfuncao(String codSubfuncao) {
            this.codSubfuncao = codSubfuncao;
        }

        /**
         * Returns the unit code already formatted with the "##.##.##" mask.
         */
        public String getCodunidade() {
            return codUnidade;
        }

        public void setCodunidade(String codUnidade) {
            this.codUnidade = codUnidade;
        }

        public double getValor15() {
            return valor15;
        }

        public void setValor15(double valor15) {
            this.valor15 = valor15;
        }

        public double getValor16() {
            return valor16;
        }

        public void setValor16(double valor16) {
            this.valor16 = valor16;
        }

        public double getValor17() {
            return valor17;
        }

        public void setValor17(double valor17) {
            this.valor17 = valor17;
        }

        public double getValor18() {
            return valor18;
        }

        public void setValor18(double valor18) {
            this.valor18 = valor18;
        }

        /**
         * Accumulated liquidation total matched by subelement; valor18 holds the month figure.
         */
        public double getValor19() {
            return valor19;
        }

        public void setValor19(double valor19) {
            this.valor19 = valor19;
        }
    }
}
