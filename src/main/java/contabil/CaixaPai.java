package contabil;

/**
 * Tela que hospeda o painel do caixa (CaixaPanel) e é avisada quando o caixa muda.
 */
public interface CaixaPai {

    /** Lê de novo o que a tela mostra do caixa. */
    void atualizar();
}
