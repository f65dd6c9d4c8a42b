/*
 * Builds and shows the bank account listing. exibirRelatorio hands gerar to
 * EmissaoRelatorio.exibir. gerar fills the compiled design with the header and the rows of
 * getRelatorio. getRelatorio runs the caller's SQL, then adds the display columns and each
 * account's balance to every row.
 */
package relatorio.tesouraria;

import componente.Acesso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import relatorio.EmissaoRelatorio;
import relatorio.RptConciliacaoBancoCompensado;

/**
 * Listagem de contas bancárias (conta_bancaria): conta, nome, banco, número, tipo, recurso e o
 * saldo do movimento no exercício de cada conta da consulta, com o total.
 */
public class RptContaBancaria {

    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;

    /** sql traz, nesta ordem, ID_CONTA, NOME, ID_BANCO, o banco, ID_RECURSO, o recurso, NUMERO, TIPO_CONTA e DIGITO_CONTA. */
    public RptContaBancaria(Acesso acesso, Boolean visualizar, String sql, String titulo) {
        this.acesso = acesso;
        // The Boolean is unboxed here, so the caller must never pass null.
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/conta_bancaria.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, ""), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // The values are copied by position before the puts below, so indexes 0 to 8 follow
            // the select order of sql. This holds only while the row map keeps its column order.
            List<Object> colunas = new ArrayList<Object>(linha.values());
            linha.put("BANCO", colunas.get(2) + " " + colunas.get(3));
            linha.put("RECURSO", colunas.get(4) == null ? "" : colunas.get(4) + " " + colunas.get(5));
            // Example: NUMERO 12345 with DIGITO_CONTA 6 gives 12345-6, and a null digit gives
            // 12345.
            linha.put("CONTA", colunas.get(6) + (colunas.get(8) == null ? "" : "-" + colunas.get(8)));
            linha.put("SALDO", RptConciliacaoBancoCompensado.getSaldoAnterior(acesso, ((Number) linha.get("ID_CONTA")).intValue(), 13, null, null, true));
        }
        return linhas;
    }
}
