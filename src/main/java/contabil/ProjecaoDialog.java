/*
 * Collects a period and a percentage and hands them to one of two reports, each built on a new
 * connection from acesso.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import relatorio.RptProjecao;
import relatorio.RptProjecaoFundeb;

/**
 * Projection of revenue and expense for the ensino links: the last month of real figures and the
 * percentage added to December. fundeb picks RptProjecaoFundeb, otherwise RptProjecao (25%).
 */
public class ProjecaoDialog extends DialogoRelatorioSimples {

    private boolean fundeb;

    public ProjecaoDialog(Acesso acesso, boolean fundeb) {
        super(acesso, fundeb ? "PROJEÇÃO RECEITA E DESPESA - FUNDEB" : "PROJEÇÃO DA RECEITA E DESPESA (25%)", fundeb ? "FUNDEB" : "25");
        this.fundeb = fundeb;
        // The range's start field holds the percentage; getInicial reads it back, and it starts at
        // 0.
        setFaixa("Percentual:", "0", null);
        configurar(true, false, false, true);
    }

    protected void gerarRelatorio(boolean visualizar) {
        // Checked before super.gerarRelatorio, so an empty or malformed percentage stops with a
        // message and executar never parses it.
        if (!Util.isBrFloat(getInicial())) {
            mensagem("Informe o percentual.");
            return;
        }
        super.gerarRelatorio(visualizar);
    }

    protected boolean executar(boolean visualizar) throws Exception {
        double percentual = Util.parseBrStrToDouble(getInicial());
        // Both reports take the same arguments; fundeb changes only the class.
        if (fundeb)
            new RptProjecaoFundeb(acesso.novaConexao(), true, getPeriodo(), getNomePeriodo(), percentual).emitir(visualizar);
        else
            new RptProjecao(acesso.novaConexao(), true, getPeriodo(), getNomePeriodo(), percentual).emitir(visualizar);
        return true;
    }
}
