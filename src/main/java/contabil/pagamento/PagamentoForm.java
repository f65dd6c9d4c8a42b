/*
 * A payment form opened directly for one empenho; it fixes insertion mode and loads that empenho
 * at once, so the number lookup is never needed.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;

import javax.swing.JComponent;

/**
 * Pagamento de um empenho dado, aberto numa janela (AccountingDialogs.showPagamento).
 */
public class PagamentoForm extends PagamentoCadastro {

    /** Escondido na janela: o botão que salva e abre outro pagamento. */
    public JComponent componenteOculto;

    public PagamentoForm(Acesso acesso, int idRegEmpenho, String tipo, Callback callback) {
        super(acesso, null, tipo);
        // Exposes the save-and-new button so the window that hosts the form can hide it.
        componenteOculto = botaoSalvarNovo;
        setCallback(callback);
        // Loaded after the base constructor, so as an insertion the history and value default to
        // the empenho's payable balance.
        carregarEmpenho(idRegEmpenho);
    }
}
