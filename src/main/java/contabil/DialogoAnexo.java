/*
 * Runs the closing-balance annex named by the code, on top of DialogoRelatorioSimples, which
 * builds the form, checks it and calls executar. The constructor trims the visible fields to what
 * each annex reads, and executar dispatches on the code to its report class. A code missing from
 * the chain, such as A42, makes executar return false, so the base shows "Relatório não
 * disponível: A42" and the dialog stays open.
 */
package contabil;

import componente.Acesso;

import relatorio.balancete.RptBalanceteDividaFlutuante;
import relatorio.balanco.RptAnexoIV_repasse2;
import relatorio.balanco.RptAnexoVI;
import relatorio.balanco.RptAnexoXII;
import relatorio.balanco.RptAnexoXIII;
import relatorio.balanco.RptAnexoXIV4320;
import relatorio.balanco.RptAnexoXIV_comparativo;
import relatorio.balanco.RptAnexoXV4320;
import relatorio.balanco.RptAnexoXXIIIF;

/**
 * Closing-balance (balanço de encerramento) dialog of the report menus. The code picks the annex:
 * <pre>
 * A12       anexo XII  - balanço orçamentário .............. RptAnexoXII
 * A13_4320  anexo XIII - balanço financeiro ................ RptAnexoXIII
 * A14_4320  anexo XIV  - balanço patrimonial ............... RptAnexoXIV4320 (com contas de compensação)
 * A14_Comp  anexo XIV  - balanço patrimonial comparativo ... RptAnexoXIV_comparativo
 * A15_4320  anexo XV   - variações patrimoniais ............ RptAnexoXV4320
 * A4        repasse ao terceiro setor ...................... RptAnexoIV_repasse2 (no month, no órgão)
 * A6        anexo VI   - programa de trabalho .............. RptAnexoVI (órgãos only)
 * A17       anexo XVII - dívida flutuante .................. RptBalanceteDividaFlutuante
 * A23       quadro da despesa licitada e não licitada ...... RptAnexoXXIIIF (period, by elemento)
 * </pre>
 * A42 (auxílios, subvenções e/ou contribuições) names no report: the dialog says so.
 */
public class DialogoAnexo extends DialogoRelatorioSimples {

    public DialogoAnexo(Acesso acesso, String codigo) {
        // The base constructor has already shown the month and órgãos; the branches below replace
        // that layout.
        super(acesso, "BALANÇO - " + codigo, codigo);
        // A4 shows nothing to fill in, A6 only the órgãos, A23 only the two dates; every other
        // code keeps month and órgãos from the base.
        if (codigo.equals("A4"))
            configurar(false, false, false, false);
        else if (codigo.equals("A6"))
            configurar(false, false, true, false);
        else if (codigo.equals("A23"))
            configurar(false, true, false, false);
    }

    protected boolean executar(boolean visualizar) throws Exception {
        // Read once from the combo even for the codes whose reports take no month, such as A4, A6
        // and A23.
        int mes = getPeriodo();
        if (codigo.equals("A12"))
            new RptAnexoXII(acesso, visualizar, getOrgaos()).exibirRelatorio();
        else if (codigo.equals("A13_4320"))
            new RptAnexoXIII(acesso, visualizar, mes, getOrgaos()).exibirRelatorio();
        else if (codigo.equals("A14_4320"))
            new RptAnexoXIV4320(acesso, visualizar, mes, getOrgaos(), 1).exibirRelatorio();
        else if (codigo.equals("A14_Comp"))
            new RptAnexoXIV_comparativo(acesso, visualizar, mes, getOrgaos()).exibirRelatorio();
        else if (codigo.equals("A15_4320"))
            new RptAnexoXV4320(acesso, visualizar, mes, getOrgaos()).exibirRelatorio();
        else if (codigo.equals("A4"))
            new RptAnexoIV_repasse2(this, acesso, visualizar).exibirRelatorio();
        else if (codigo.equals("A6"))
            new RptAnexoVI(this, acesso, getOrgaos(), visualizar).exibirRelatorio();
        else if (codigo.equals("A17"))
            new RptBalanceteDividaFlutuante(this, acesso, visualizar, mes, getOrgaos()).exibirRelatorio();
        else if (codigo.equals("A23"))
            new RptAnexoXXIIIF(this, acesso, visualizar, getDataInicial(), getDataFinal(), true, false, "", false).exibirRelatorio();
        else
            return false;
        // true lets gerarRelatorio close the dialog after the report.
        return true;
    }
}
