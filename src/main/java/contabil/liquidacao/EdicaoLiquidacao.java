/*
 * Annuls an ordinary liquidation by opening LiquidacaoForm in annulment mode for EMO/SEO
 * commitments.
 */
package contabil.liquidacao;

import componente.Acesso;

/**
 * Anulação de uma liquidação orçamentária (EMO/SEO): a linha de CONTABIL_LIQUIDACAO com
 * ANULACAO = 'S' e o valor negativo, até o liquidado ainda não pago do empenho.
 */
public class EdicaoLiquidacao extends LiquidacaoForm {

    /**
     * The type is fixed to "EMO", so restos a pagar cannot be annulled through this class.
     */
    public EdicaoLiquidacao(Acesso acesso, String[] chave) {
        super(acesso, chave, "EMO", true);
    }
}
