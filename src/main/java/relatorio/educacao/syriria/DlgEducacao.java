/*
 * Runs one education quadro chosen by the dialog code, over the period the user picks in the
 * DialogoRelatorioSimples form. The constructor builds the title from the code and configures
 * which inputs the form shows. executar reads the dates and exercise from the form and constructs
 * the matching report class. It returns false when the code matches none of the branches.
 */
package relatorio.educacao.syriria;

import componente.Acesso;

import contabil.DialogoRelatorioSimples;

import relatorio.educacao.RptQuadro1a;
import relatorio.educacao.RptQuadro2a;
import relatorio.educacao.RptQuadro2c;
import relatorio.educacao.RptQuadro3;
import relatorio.educacao.RptQuadro4;
import relatorio.educacao.RptResumoPercentual;

/**
 * Dialog of the APLICAÇÃO NO ENSINO quadros. The reports read the current órgão, so it asks only
 * the period; the code picks the quadro:
 * <pre>
 * E1   quadro 1   - impostos .......................... RptQuadro1a
 * E2   quadro 2   - receitas vinculadas ............... RptQuadro2a
 * E3   quadro 3   - despesas orçamentárias ............ RptQuadro3
 * E4   quadro 4   - movimento financeiro .............. RptQuadro4
 * E5   quadro 5   - fundeb ............................ RptQuadro2c
 * E51  quadro 5.1 - fundeb ............................ RptFundeb1
 * E6   quadro 6   - recursos próprios (percentual) .... RptResumoPercentual
 * </pre>
 * E8 (estimativa de repasse) names no report: the dialog says so.
 */
public class DlgEducacao extends DialogoRelatorioSimples {

    public DlgEducacao(Acesso acesso, String parametros) {
        super(acesso, "APLICAÇÃO NO ENSINO - " + parametros, parametros);
        // The flags select which inputs the inherited form offers.
        configurar(false, true, false, false);
    }

    /**
     * The exercise is parsed before the code is tested, so a non-numeric exercise throws
     * NumberFormatException for every code. Quadros 2 and 5 receive that year, while quadros 1, 3,
     * 4 and 6 receive the constant 4 in the same position. RptFundeb1 is not imported, so it
     * resolves to the class of this package.
     */
    protected boolean executar(boolean visualizar) throws Exception {
        String inicio = getDataInicial();
        String fim = getDataFinal();
        int ano = Integer.parseInt(getExercicio());
        if (codigo.equals("E1"))
            new RptQuadro1a(acesso, visualizar, 4, "", inicio, fim).exibirRelatorio();
        else if (codigo.equals("E2"))
            new RptQuadro2a(acesso, visualizar, ano, "", inicio, fim).exibirRelatorio();
        else if (codigo.equals("E3"))
            new RptQuadro3(acesso, visualizar, 4, "", inicio, fim).exibirRelatorio();
        else if (codigo.equals("E4"))
            new RptQuadro4(acesso, visualizar, 4, "", inicio, fim).exibirRelatorio();
        else if (codigo.equals("E5"))
            new RptQuadro2c(acesso, visualizar, ano, "", inicio, fim).exibirRelatorio();
        else if (codigo.equals("E51"))
            new RptFundeb1(this, acesso, visualizar, 0, getMesFinal(), true, inicio, fim, false, "").exibirRelatorio();
        else if (codigo.equals("E6"))
            new RptResumoPercentual(acesso, visualizar, 4, "", inicio, fim, false, true, false).exibirRelatorio();
        else
            return false;
        // True tells the caller the code was handled; the false branch above covers every unknown
        // code.
        return true;
    }
}
