/*
 * Opens LiquidacaoForm for an existing key or a new liquidation with the caller's type, never in
 * annulment mode.
 */
package contabil.liquidacao;

import componente.Acesso;

/**
 * Liquidação de um empenho de restos a pagar (tipo "EMR": EMR/SER de exercícios anteriores).
 */
public class LiquidacaoDialog extends LiquidacaoForm {

    public LiquidacaoDialog(Acesso acesso, String[] chave, String tipo) {
        super(acesso, chave, tipo);
    }
}
