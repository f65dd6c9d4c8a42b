/*
 * Reuses the revenue entry form unchanged, loading its fields from the row named by the given key.
 */
package contabil.restituicao;

import componente.Acesso;

/**
 * An annulment of a collected budget revenue (CONTABIL_LANCTO_RECEITA, TIPO 'ROA'), shown for
 * consultation: the same fields as the revenue entry, read from the annulment's row.
 */
public class LancamentoReceitaArrecadada extends LancamentoReceitaForm {

    /** chave: {TIPO ('ROA'), ID_LANCTO}. */
    public LancamentoReceitaArrecadada(Acesso acesso, String[] chave) {
        super(acesso, chave);
    }
}
