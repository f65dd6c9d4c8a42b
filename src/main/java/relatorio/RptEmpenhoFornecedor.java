/*
 * Commitment listing whose grouping column is chosen by tipoListagem.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;

/**
 * Empenhos por fornecedor: a listagem de empenhos (RptLanctoEmpenho); tipoListagem 0 é contínua,
 * 1 agrupa por fornecedor e 2 pelo recurso (NOME).
 */
public class RptEmpenhoFornecedor extends RptLanctoEmpenho {

    public RptEmpenhoFornecedor(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo,
            String dataInicial, String dataFinal, int tipoListagem) {
        // Any tipoListagem other than 1 or 2 gives a null grupo, so every row gets an empty GRUPO.
        // Of the two dates only dataFinal is passed on, and it bounds LIQUIDADO and PAGO.
        super(janela, acesso, visualizar, sql, titulo, subtitulo, dataFinal, tipoListagem == 1 ? "FORNECEDOR" : tipoListagem == 2 ? "NOME" : null);
    }
}
