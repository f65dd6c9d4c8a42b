/*
 * Extends the RptLanctoEmpenho listing with a header that shows the global empenho's value and the
 * balance left by the rows of the caller's sql.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Controle de sub-empenhos de um empenho global (lancto_empenho): o valor do empenho e o saldo
 * que os sub-empenhos (ou as suas liquidações) da consulta deixam, no cabeçalho, e as linhas da
 * consulta, que somenteCabecalho omite.
 */
public class RptControleSubEmpenho extends RptLanctoEmpenho {

    private Acesso acesso;
    private String empenho;
    private String fornecedor;
    private boolean somenteCabecalho;

    public RptControleSubEmpenho(Window janela, Acesso acesso, Boolean visualizar, String sql, String empenho, String fornecedor,
            boolean porEmpenho, boolean somenteCabecalho) {
        super(janela, acesso, visualizar, sql, "CONTROLE DE SUB-EMPENHOS", "", null, null);
        this.acesso = acesso;
        this.empenho = empenho;
        this.fornecedor = fornecedor;
        this.somenteCabecalho = somenteCabecalho;
    }

    /**
     * Reads the rows first, since the balance needs their total even when somenteCabecalho hides
     * them.
     */
    public JasperPrint gerar() throws JRException {
        List<Map<String, Object>> linhas = getRelatorio();
        // The global value is the sum of the empenho rows with NUMERO 0 in the session's órgão and
        // exercício.
        double global = EmissaoRelatorio.soma(EmissaoRelatorio.linhas(acesso, "SELECT SUM(VALOR) AS VALOR FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? "
                + "AND NUMERO = 0 AND ID_ORGAO = ? AND ID_EXERCICIO = ?", Util.extrairInteiro(empenho), AccountingDialogs.ConfigData.idOrgao,
                AccountingDialogs.exercicio), "VALOR");
        // SALDO subtracts the rows' VALOR total, so a global of 10,000 and rows adding to 6,500
        // give 3,500. With somenteCabecalho an empty list is sent, so only the header prints.
        return EmissaoRelatorio.preencher("/rpt/lancto_empenho.jasper", EmissaoRelatorio.cabecalho(acesso, "CONTROLE DE SUB-EMPENHOS - EMPENHO "
                + empenho + " " + fornecedor, "VALOR DO EMPENHO: " + Util.parseSqlToBrFloat(global) + "   SALDO: "
                + Util.parseSqlToBrFloat(global - EmissaoRelatorio.soma(linhas, "VALOR"))), somenteCabecalho ? new ArrayList() : linhas);
    }
}
