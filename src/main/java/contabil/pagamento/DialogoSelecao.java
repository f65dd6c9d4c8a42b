package contabil.pagamento;

import componente.Acesso;
import componente.Callback;

/**
 * Leitura do código de barras (ou do número) de uma ordem de pagamento para a baixa: a ordem lida
 * vai para a tela de baixa e a seleção é avisada; Cancelar desliga a leitura.
 */
public class DialogoSelecao extends LeituraCodigoBarrasDialog {

    private TelaBaixaOrdemPagamento tela;

    public DialogoSelecao(Acesso acesso, TelaBaixaOrdemPagamento tela, int linhaSelecionada, Callback callback, Callback aoCancelar) {
        super(acesso, aoCancelar, "Código de barras da ordem de pagamento", "CONTABIL_ORDEM_PAGTO", "ID_ORDEM", "Ordem de pagamento não encontrada");
        this.tela = tela;
        setCallbackSelecao(callback);
    }

    protected void levarParaTela(int idOrdem) {
        tela.setOrdemId(idOrdem);
    }
}
