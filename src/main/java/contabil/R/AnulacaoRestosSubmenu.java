/*
 * Gives MenuImpressaoEmpenho the 'SRA' type, its error text and two button labels, and fills in
 * the screens those buttons open. The callback runs after the printed flag is updated.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;

import comum.modelo.FrmPrincipal;

/**
 * Side menu of the grid of annulments of restos a pagar (AnulacaoRestosPagar): the restos a pagar
 * empenhos and their sub-empenhos, and marking the operator's annulments as printed.
 */
public class AnulacaoRestosSubmenu extends MenuImpressaoEmpenho {

    private Callback callback;

    public AnulacaoRestosSubmenu(Acesso acesso, Callback callback, FrmPrincipal principal) {
        super(acesso, principal, "SRA", "Falha ao atualizar anulação.", "Empenhos de Restos a Pagar", "Sub-empenhos de Restos a Pagar");
        this.callback = callback;
    }

    protected void abrirEmpenhos() {
        // Both screens replace the current panel through principal.sobreporPanel and use
        // principal's callback, not the one given here.
        principal.sobreporPanel(new EmpenhoRestosPagarBusca(acesso, principal.callback, principal), "EMPENHOS DE RESTOS A PAGAR");
    }

    protected void abrirSecundario() {
        principal.sobreporPanel(new SubEmpenhoBusca(acesso, principal.callback, false, principal), "SUB-EMPENHO ORÇAMENTÁRIO");
    }

    protected void aposAtualizarImpressao() {
        if (callback != null) {
            callback.acao();
        }
    }
}
