/*
 * Shows, for each ficha of the caller's sql, how much was supplemented and how much was annulled.
 * getRelatorio runs one aggregate query per ficha against the session's órgão and exercício. It
 * merges the resulting SUPLEMENTADO and ANULADO into that ficha's row before gerar fills the
 * credito_anulacao template.
 */
package relatorio;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Anulações de dotação dos créditos adicionais (credito_anulacao): para cada ficha da consulta, o
 * suplementado e o anulado (créditos de tipo com ANULACAO = 'S') no exercício, com os totais.
 */
public class RptCreditoAnulacao {

    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String referencia;
    private String tipo;

    /** sql traz ID_FICHA, ID_PROJETO, ID_DESPESA, DESPESA, FUNCAO e RECURSO de cada ficha. */
    public RptCreditoAnulacao(Acesso acesso, Boolean visualizar, String sql, String referencia, String tipo, String tipoCredito) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.referencia = referencia;
        this.tipo = tipo;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/credito_anulacao.jasper",
                EmissaoRelatorio.cabecalho(acesso, "ANULAÇÕES DE DOTAÇÃO - " + tipo, referencia), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // An aggregate without GROUP BY always returns one row, so get(0) always exists; both
            // sums are null when the ficha has no credit. A credit with no type falls into
            // SUPLEMENTADO. Credits of 500 of an ordinary type and 200 of an annulling type give
            // 500 and 200.
            linha.putAll(EmissaoRelatorio.linhas(acesso, "SELECT SUM(CASE WHEN T.ANULACAO = 'S' THEN 0 ELSE C.VALOR END) AS SUPLEMENTADO, "
                    + "SUM(CASE WHEN T.ANULACAO = 'S' THEN C.VALOR ELSE 0 END) AS ANULADO FROM CONTABIL_CREDITO C "
                    + "LEFT JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = C.ID_TIPOCRED "
                    + "WHERE C.ID_FICHA = ? AND C.ID_ORGAO = ? AND C.ID_EXERCICIO = ?", linha.get("ID_FICHA"),
                    AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio).get(0));
        }
        return linhas;
    }
}
