/*
 * Prints cheque copies from a caller-supplied query and marks those cheques as copied.
 * getRelatorio runs the query and adds an amount-in-words column and a combined account text to
 * each row. gerar fills the template from those rows and then updates CONTABIL_CHEQUE for each
 * one. The marking is done inside gerar, after the fill and before the caller shows or prints the
 * result.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.Extenso;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import relatorio.EmissaoRelatorio;

/**
 * Cópias de cheque (cheque_copia): uma cópia por cheque da consulta, com data, beneficiário,
 * banco, conta, número, valor e valor por extenso. As cópias emitidas ficam com COPIA_IMPRESSA = 'S'.
 */
public class RptChequeCopia {

    private Acesso acesso;
    private String sql;
    private boolean visualizar;
    private String filtro;

    /** sql traz DATA, NOME, VALOR, NUM_CHEQUE, BANCO, NUM_CONTA, ID_CONTA e NOME_CONTA de cada cheque. */
    public RptChequeCopia(Acesso acesso, String sql, boolean visualizar, String filtro) {
        this.acesso = acesso;
        this.sql = sql;
        this.visualizar = visualizar;
        this.filtro = filtro;
    }

    public void exibirRelatorio() throws Exception {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    /**
     * Filling comes first, so a fill failure throws before any cheque is marked. An update failure
     * partway leaves the earlier cheques marked.
     */
    public JasperPrint gerar() throws Exception {
        List<Map<String, Object>> linhas = getRelatorio();
        JasperPrint impressao = EmissaoRelatorio.preencher("/rpt/cheque_copia.jasper", EmissaoRelatorio.cabecalho(acesso, "CÓPIA DE CHEQUE", filtro),
                linhas);
        PreparedStatement ps = acesso.getConexao().prepareStatement("UPDATE CONTABIL_CHEQUE SET COPIA_IMPRESSA = 'S' WHERE ID_CONTA = ? AND NUMERO = ? AND DATA = ?");
        try {
            for (Map<String, Object> linha : linhas) {
                ps.setObject(1, linha.get("ID_CONTA"));
                ps.setObject(2, linha.get("NUM_CHEQUE"));
                // DATA must be a java.util.Date or a subclass, or the cast fails. It is rebound as
                // java.sql.Date so it can be compared with the DATE column.
                ps.setObject(3, new java.sql.Date(((java.util.Date) linha.get("DATA")).getTime()));
                ps.executeUpdate();
            }
        } finally {
            ps.close();
        }
        return impressao;
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // VALOR must be a non-null Number. A row without it throws here, before the report is
            // filled.
            linha.put("EXTENSO", new Extenso(((Number) linha.get("VALOR")).doubleValue()).toString());
            // String concatenation prints "null" for any missing part, e.g. "001 null CAIXA".
            linha.put("CONTA", linha.get("BANCO") + " " + linha.get("NUM_CONTA") + " " + linha.get("NOME_CONTA"));
        }
        return linhas;
    }
}
