/*
 * Lets the user pick a period and órgãos for a SIOPS report, then builds the report matching the
 * code passed in. The title and code come from the constructor. executar reads the inherited
 * period, órgãos and code, and hands them to one report class per code.
 */
package contabil;

import componente.Acesso;

import relatorio.saude.RptMovimentoFinanceiroSaude;
import relatorio.siops.RptFuncaoDiretaSaude;
import relatorio.siops.RptReceitaDiretaSaude;

/**
 * Dialog of the SIOPS links: period and órgãos, then the report of the code:
 * <pre>
 * SIOPS_REC    receitas orçamentárias (administração direta) ... RptReceitaDiretaSaude
 * SIOPS_DESP   administração direta - despesa com saúde ........ RptFuncaoDiretaSaude (recurso 013)
 * SUBSAUDE     despesa com saúde por subfunção ................. RptFuncaoDiretaSaude (recursos 013, 023, 053)
 * SIOPS_FINAN  execução financeira ............................. RptMovimentoFinanceiroSaude
 * </pre>
 */
public class DialogoSiops extends DialogoRelatorioSimples {

    public DialogoSiops(Acesso acesso, String relatorio) {
        super(acesso, "SIOPS - " + relatorio, relatorio);
        configurar(false, true, true, false);
    }

    /**
     * Returns false for any code not listed, so nothing is built. visualizar is passed to the
     * report unchanged.
     */
    protected boolean executar(boolean visualizar) throws Exception {
        String inicio = getDataInicial();
        String fim = getDataFinal();
        // SIOPS_DESP and SUBSAUDE build the same report class and differ only in the last flag:
        // false for SIOPS_DESP, true for SUBSAUDE. SIOPS_FINAN takes the final month instead of
        // the órgão list, with a fixed 1 before it.
        if (codigo.equals("SIOPS_REC"))
            new RptReceitaDiretaSaude(this, acesso, getNomeOrgao(), visualizar, getOrgaos(), inicio, fim).exibirRelatorio();
        else if (codigo.equals("SIOPS_DESP"))
            new RptFuncaoDiretaSaude(this, acesso, AccountingDialogs.ConfigData.idOrgao, visualizar, getOrgaos(), inicio, fim, false).exibirRelatorio();
        else if (codigo.equals("SUBSAUDE"))
            new RptFuncaoDiretaSaude(this, acesso, AccountingDialogs.ConfigData.idOrgao, visualizar, getOrgaos(), inicio, fim, true).exibirRelatorio();
        else if (codigo.equals("SIOPS_FINAN"))
            new RptMovimentoFinanceiroSaude(this, acesso, visualizar, 1, getMesFinal(), inicio, fim, true).exibirRelatorio();
        else
            return false;
        return true;
    }
}
