/*
 * Lists additional credits exactly as the caller's sql returns them. getRelatorio adds nothing,
 * and gerar fills the credito template under a title that appends tipo, with referencia as the
 * subtitle. exibirRelatorio opens it without a parent window.
 */
package relatorio;

import componente.Acesso;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Créditos adicionais lançados (credito): data, decreto, ficha, funcional, despesa, recurso e
 * valor de cada crédito da consulta, com o total.
 */
public class RptCredito {

    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String referencia;
    private String tipo;

    /** sql traz C.DATA, ID_FICHA, ID_DECRETO, ID_PROJETO, VALOR, ID_DESPESA, DESPESA, FUNCAO e RECURSO. */
    public RptCredito(Acesso acesso, Boolean visualizar, String sql, String referencia, String tipo) {
        this.acesso = acesso;
        // Unboxing throws NullPointerException when visualizar is null.
        this.visualizar = visualizar;
        this.sql = sql;
        this.referencia = referencia;
        this.tipo = tipo;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/credito.jasper", EmissaoRelatorio.cabecalho(acesso, "CRÉDITOS ADICIONAIS - " + tipo, referencia),
                getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // Column names and order come only from sql; no row is added, removed or changed here.
        return EmissaoRelatorio.linhas(acesso, sql);
    }
}
