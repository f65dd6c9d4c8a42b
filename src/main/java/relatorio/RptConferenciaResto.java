/*
 * Reuses RptLanctoEmpenho unchanged, passing window, access, sql, title and exercício through,
 * null for the next argument, and RECURSO as the grouping.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;

/** Conferência de restos a pagar: a listagem (RptLanctoEmpenho) das liquidações de restos da consulta, agrupada por recurso. */
public class RptConferenciaResto extends RptLanctoEmpenho {

    public RptConferenciaResto(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String exercicio, int tipoRelatorio) {
        super(janela, acesso, visualizar, sql, titulo, exercicio, null, "RECURSO");
    }
}
