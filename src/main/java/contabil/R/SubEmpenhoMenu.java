/*
 * Gives the sub-empenho grid its side menu on top of the shared print-menu base. The constructor
 * hands the base its code and labels. The two abrir methods lay the empenho search or the
 * annulment screen over the main frame. After the printed flag is updated, the grid is reloaded
 * through the listener.
 */
package contabil.R;

import componente.Acesso;

import comum.modelo.FrmPrincipal;

/**
 * Side menu of the budget sub-empenho grid (SubEmpenhoBusca): the empenhos and the annulments, and
 * marking the operator's sub-empenhos as printed.
 */
public class SubEmpenhoMenu extends MenuImpressaoEmpenho {

    /** The grid behind the menu: selecionar(true) reloads it, selecionar(false) gives the selected ID_REGEMPENHO or -1. */
    public interface SubEmpenhoMenuListener {

        int selecionar(boolean auto);
    }

    /**
     * Set once in the constructor and never replaced afterwards.
     */
    private SubEmpenhoMenuListener listener;

    public SubEmpenhoMenu(Acesso acesso, SubEmpenhoMenuListener listener, FrmPrincipal principal) {
        super(acesso, principal, "SEO", "Falha ao atualizar item sub-empenho.", "Empenhos Orçamentários", "Anulações Orçamentárias");
        this.listener = listener;
    }

    protected void abrirEmpenhos() {
        principal.sobreporPanel(new EmpenhoBusca(acesso, principal.callback, principal), "Empenho Orçamentario");
    }

    protected void abrirSecundario() {
        principal.sobreporPanel(new AnulacaoEmpenho(acesso, principal.callback, principal), "Anulação de Empenho\\Sub-empenho Orçamentário");
    }

    protected void aposAtualizarImpressao() {
        // Passing true asks the grid to reload, so its rows show the new printed state; the
        // returned ID is not used here.
        listener.selecionar(true);
    }
}
