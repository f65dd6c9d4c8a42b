/*
 * Runs the REO annex named by the menu code for one bimestre. The constructor fills the period
 * list with the six bimestres and preselects the one holding the current month. For F9 it also
 * loads the sphere list. executar turns the chosen bimestre into its first and last month and
 * dispatches on the code, with the title separating the two uses of F11. Órgão or sphere
 * selections are read from the inherited form at execution time.
 */
package relatorio.reo;

import componente.Acesso;

import contabil.AccountingDialogs;
import contabil.DialogoRelatorioSimples;

/**
 * Dialog of the EXECUÇÃO ORÇAMENTÁRIA (REO) links: title and code come from the menu, the dialog
 * asks the bimestre and the órgãos and runs the annex the code names:
 * <pre>
 * F1   anexo I   - balanço orçamentário ..................... RptFED_AnexoI
 * F11  anexo I   - intra-orçamentário (title "ANEXO I - INTRA") RptREO_AnexoI_Intra
 * A2F  anexo II  - despesa por função e subfunção ........... RptFED_AnexoII
 * F3   anexo III - receita corrente líquida ................. RptFED_AnexoIII
 * F5   anexo V   - receitas e despesas do RPPS .............. RptFED_AnexoV
 * F6   anexo VI  - resultado nominal ........................ RptFED_AnexoVI
 * F7   anexo VII - resultado primário ....................... RptFED_AnexoVII
 * F9   anexo IX  - restos a pagar (by sphere, not órgão) .... RptFED_AnexoIX
 * F10  anexo X   - receitas e despesas do ensino ............ RptFED_AnexoX
 * F11  anexo XI  - receita de alienação de ativos ........... RptFED_AnexoXI
 * </pre>
 * The menus send F11 for both the intra-orçamentário anexo I and the anexo XI; the title tells
 * them apart. For F9 the list holds the four spheres instead of the órgãos.
 */
public class DlgREO extends DialogoRelatorioSimples {

    /**
     * The array order is the period order: index 0 is the first bimestre.
     */
    public static final String[] BIMESTRES = {"1º BIMESTRE", "2º BIMESTRE", "3º BIMESTRE", "4º BIMESTRE",
        "5º BIMESTRE", "6º BIMESTRE"};

    public DlgREO(Acesso acesso, String titulo, String relatorio) {
        super(acesso, titulo, relatorio);
        setPeriodos("Bimestre:", BIMESTRES);
        setBimestreAtual();
        if (relatorio.equals("F9"))
            setEsferas();
    }

    private void setBimestreAtual() {
        // The month is clamped to 1..12 before mapping. Month 5 gives (5 - 1) / 2 = 2, the index
        // of "3º BIMESTRE", and month 12 gives index 5.
        int mes = Math.max(1, Math.min(12, AccountingDialogs.PeriodKey.month));
        selecionarPeriodo((mes - 1) / 2);
    }

    protected boolean executar(boolean visualizar) throws Exception {
        // The months derive from the chosen bimestre: a getPeriodo of 3 gives mesInicial 5 and
        // mesFinal 6.
        int bimestre = getPeriodo();
        int mesInicial = bimestre * 2 - 1;
        int mesFinal = bimestre * 2;
        String nome = getNomePeriodo();
        // The INTRA test must run before the plain F11 branch; otherwise every F11 would reach
        // RptFED_AnexoXI.
        if (codigo.equals("F1"))
            new RptFED_AnexoI(this, acesso, visualizar, 0, mesInicial, mesFinal, nome, getOrgaos(), 0).exibirRelatorio();
        else if (codigo.equals("F11") && titulo.indexOf("INTRA") >= 0)
            new RptREO_AnexoI_Intra(acesso, visualizar, 0, mesInicial, mesFinal, nome, getOrgaos(), 1).exibirRelatorio();
        else if (codigo.equals("A2F"))
            new RptFED_AnexoII(acesso, visualizar, 0, mesInicial, mesFinal, nome, getOrgaos()).exibirRelatorio();
        else if (codigo.equals("F3"))
            new RptFED_AnexoIII(this, acesso, visualizar, String.valueOf(mesFinal), getOrgaos(), String.valueOf(mesFinal), false).exibirRelatorio();
        else if (codigo.equals("F5"))
            new RptFED_AnexoV(this, acesso, visualizar, nome, mesInicial, mesFinal, getOrgaos(), mesFinal).exibirRelatorio();
        else if (codigo.equals("F6"))
            new RptFED_AnexoVI(this, acesso, visualizar, 0, 0, mesFinal, nome, getOrgaos(), 0).exibirRelatorio();
        else if (codigo.equals("F7"))
            new RptFED_AnexoVII(this, acesso, visualizar, bimestre + 1, mesInicial, mesFinal, nome, getOrgaos(), 0).exibirRelatorio();
        else if (codigo.equals("F9")) {
            // The four selections are passed in pairs swapped: index 1 before 0, then 3 before 2.
            // A literal quoted empty string takes the last argument.
            String[] esferas = getEsferas();
            new RptFED_AnexoIX(this, acesso, visualizar, nome, AccountingDialogs.exercicio, mesFinal,
                    esferas[1], esferas[0], esferas[3], esferas[2], "''").exibirRelatorio();
        } else if (codigo.equals("F10"))
            new RptFED_AnexoX(this, acesso, visualizar, 0, mesInicial, mesFinal, nome, getOrgaos()).exibirRelatorio();
        else if (codigo.equals("F11"))
            new RptFED_AnexoXI(this, acesso, visualizar, AccountingDialogs.exercicio, mesFinal, mesFinal, "").exibirRelatorio();
        else
            return false;
        return true;
    }
}
