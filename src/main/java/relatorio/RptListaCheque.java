/*
 * Prepares cheque rows for the cheque-list template. getRelatorio runs the caller's query over the
 * given Connection and adds three display keys to each row. gerar fills the template with a fixed
 * title and the filter text, and exibirRelatorio passes gerar to EmissaoRelatorio.exibir.
 */
package relatorio;


import java.awt.Window;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Listagem de cheques (lista_cheque) por conta: data, empenho, beneficiário, número do cheque e
 * valor líquido de cada cheque da consulta, com o total de cada conta.
 */
public class RptListaCheque {

    private Window janela;
    private Connection conexao;
    private String sql;
    private boolean visualizar;
    private String filtro;

    /** sql traz DATA, ID_EMPENHO, ID_SUBEMPENHO, NOME, VALOR, NUM_CHEQUE, BANCO, NUM_CONTA, ID_CONTA e NOME_CONTA. */
    public RptListaCheque(Window janela, Connection conexao, String sql, boolean visualizar, String filtro) {
        this.janela = janela;
        this.conexao = conexao;
        this.sql = sql;
        this.visualizar = visualizar;
        this.filtro = filtro;
    }

    public void exibirRelatorio() throws Exception {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/lista_cheque.jasper",
                EmissaoRelatorio.cabecalho(conexao, "LISTAGEM DE CHEQUES", filtro), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(conexao, sql);
        for (Map<String, Object> linha : linhas) {
            // NUMERO is filled from ID_SUBEMPENHO before the row reaches EmissaoRelatorio.empenho,
            // because this query brings no NUMERO column of its own, unlike the other reports'
            // queries.
            linha.put("NUMERO", linha.get("ID_SUBEMPENHO"));
            linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
            // CONTA joins id, bank, account number and name with spaces, for example 3 001 12345
            // MOVIMENTO, giving one text per account for the per-account totals.
            linha.put("CONTA", linha.get("ID_CONTA") + " " + linha.get("BANCO") + " " + linha.get("NUM_CONTA") + " " + linha.get("NOME_CONTA"));
        }
        return linhas;
    }
}
