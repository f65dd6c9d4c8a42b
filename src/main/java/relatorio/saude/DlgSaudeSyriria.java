/*
 * A report dialog that collects a date interval and then starts the health-spending quadro chosen
 * by the code it was opened with. The period entered, its final month and the visualizar flag are
 * passed to one report class, and that class builds and shows or prints its own output.
 */
package relatorio.saude;

import componente.Acesso;

import contabil.DialogoRelatorioSimples;

/**
 * Dialog of the APLICAÇÃO NA SAÚDE quadros. It asks the period (the reports read the current
 * órgão) and runs the quadro of the code, always by date interval:
 * <pre>
 * S1  quadro 1 - impostos ................ RptImpostoSaude
 * S2  quadro 2 - receitas vinculadas ..... RptReceitaVinculadaSaude
 * S3  quadro 3 - despesas com saúde ...... RptDespesaSaudeSyriria
 * S4  quadro 4 - movimento financeiro .... RptMovimentoFinanceiroSaude
 * S5  quadro 5 - recursos próprios ....... RptRecursoProprioSaude
 * S6  quadro 6 - recursos vinculados ..... RptAplicacaoVinculadaSaude
 * </pre>
 */
public class DlgSaudeSyriria extends DialogoRelatorioSimples {

    public DlgSaudeSyriria(Acesso acesso, String parametros) {
        super(acesso, "APLICAÇÃO NA SAÚDE - " + parametros, parametros);
        configurar(false, true, false, false);
    }

    /**
     * Dispatches on codigo. An unknown code runs nothing and returns false, and any exception from
     * a report propagates to the caller. Every report gets the same start date, end date and final
     * month, read once at the top.
     */
    protected boolean executar(boolean visualizar) throws Exception {
        String inicio = getDataInicial();
        String fim = getDataFinal();
        int mes = getMesFinal();
        if (codigo.equals("S1"))
            new RptImpostoSaude(this, acesso, visualizar, 0, mes, inicio, fim, true).exibirRelatorio();
        else if (codigo.equals("S2"))
            new RptReceitaVinculadaSaude(this, acesso, visualizar, 1, mes, inicio, fim, true, false, "").exibirRelatorio();
        else if (codigo.equals("S3"))
            new RptDespesaSaudeSyriria(this, acesso, visualizar, 0, mes, inicio, fim, true).exibirRelatorio();
        else if (codigo.equals("S4"))
            new RptMovimentoFinanceiroSaude(this, acesso, visualizar, 1, mes, inicio, fim, true).exibirRelatorio();
        else if (codigo.equals("S5"))
            new RptRecursoProprioSaude(this, acesso, visualizar, 0, mes, true, inicio, fim, false, "").exibirRelatorio();
        else if (codigo.equals("S6"))
            new RptAplicacaoVinculadaSaude(this, acesso, visualizar, 0, 0, inicio, fim, true, false, "").exibirRelatorio();
        else
            return false;
        return true;
    }
}
