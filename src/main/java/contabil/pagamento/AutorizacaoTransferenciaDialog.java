/*
 * Reads a transfer authorization number through the shared barcode dialog, which checks it in
 * CONTABIL_TRANSF_AUTORIZA by ID_TRANSFAUT. The id that is found is passed to the
 * TransferenciaBancariaForm.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;

import contabil.transferencia.TransferenciaBancariaForm;

/**
 * Leitura do código de barras (ou do número) de uma autorização de transferência: a autorização lida
 * vai para a transferência bancária e a seleção é avisada; Cancelar fecha a leitura.
 */
public class AutorizacaoTransferenciaDialog extends LeituraCodigoBarrasDialog {

    private TransferenciaBancariaForm tela;

    public AutorizacaoTransferenciaDialog(Acesso acesso, TransferenciaBancariaForm tela, Callback aoCancelar) {
        super(acesso, aoCancelar, "Código de barras da autorização de transferência", "CONTABIL_TRANSF_AUTORIZA", "ID_TRANSFAUT", "Autorização não encontrada");
        this.tela = tela;
    }

    /**
     * Public alias of setCallbackSelecao; the callback runs after a found authorization has been
     * passed to the form.
     */
    public void setCallback(Callback callbackSelecao) {
        setCallbackSelecao(callbackSelecao);
    }

    protected void levarParaTela(int id) {
        tela.setIdTransfAut(id);
    }
}
