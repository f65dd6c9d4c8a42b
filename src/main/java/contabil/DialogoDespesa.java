/*
 * Runs one of three ficha de execução reports, chosen by tipo, on DialogoRelatorioSimples with the
 * ficha range always shown.
 */
package contabil;

import componente.Acesso;

import relatorio.RptDespesaFichaMensal;
import relatorio.RptFichaExtra;
import relatorio.RptFichaReceita;

/**
 * Ficha de execução dialog of LIVROS FISCAIS. The number the menu passes picks the ficha:
 * <pre>
 * 1  despesas orçamentárias (month, fichas) ...... RptDespesaFichaMensal
 * 2  extra-orçamentárias (period, fichas) ........ RptFichaExtra
 * 3  receitas (period, fichas) ................... RptFichaReceita
 * </pre>
 */
public class DialogoDespesa extends DialogoRelatorioSimples {

    private int tipo;

    public DialogoDespesa(Acesso acesso, int tipo) {
        // Any tipo other than 1 or 2 gets the receitas title; the code passed on is tipo as text,
        // so tipo 2 gives "2".
        super(acesso, tipo == 1 ? "FICHA DE EXECUÇÃO - DESPESAS" : tipo == 2 ? "FICHA DE EXECUÇÃO - EXTRA-ORÇAMENTÁRIO"
                : "FICHA DE EXECUÇÃO - RECEITAS", String.valueOf(tipo));
        this.tipo = tipo;
        // Called before configurar: with an end value faixaUnica is false, so both range fields
        // show and gerarRelatorio rejects non-integer bounds before executar.
        setFaixa("Ficha:", "1", "9999");
        // Tipo 1 asks the month; tipos 2 and 3 ask the date period instead. The órgão list is
        // hidden for all.
        configurar(tipo == 1, tipo != 1, false, true);
    }

    protected boolean executar(boolean visualizar) throws Exception {
        // Both bounds are parsed before the branch, which gerarRelatorio's integer check allows;
        // tipo 1 still passes the trimmed strings.
        int inicial = Integer.parseInt(getInicial());
        int fim = Integer.parseInt(getFinal());
        if (tipo == 1)
            new RptDespesaFichaMensal(acesso, visualizar, getPeriodo(), getInicial(), getFinal(), null, null, null, null, false).exibirRelatorio();
        else if (tipo == 2)
            new RptFichaExtra(this, acesso, visualizar, getDataInicial(), getDataFinal(), inicial, fim).exibirRelatorio();
        else if (tipo == 3)
            new RptFichaReceita(this, acesso, visualizar, getDataInicial(), getDataFinal(), inicial, fim).exibirRelatorio();
        else
            return false;
        return true;
    }
}
