/*
 * Builds the child-and-adolescent budget commitment report. getRelatorio reads the caller's query,
 * keeps the first row for each commitment and number, and adds EMPENHO plus three fields copied by
 * column position. gerar picks the header title from exclusivo and shows periodo.
 */
package relatorio;

import componente.Acesso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Empenhos do orçamento da criança e do adolescente (empenho_oca), por ficha: empenho, despesa,
 * recurso, funcional, unidades, emissão, primeira liquidação, primeiro pagamento e valor.
 */
public class RptEmpenhoOCA {

    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String periodo;
    /**
     * Only switches the header title between OCA EXCLUSIVO and OCA TOTAL.
     */
    private boolean exclusivo;

    /**
     * sql traz, nesta ordem, ID_FICHA, ID_EMPENHO, ID_DESPESA, NOME_DESPESA, RECURSO, ID_PROJETO, a
     * funcional, ID_UA, NOME_ADM, ID_UE, NOME_EXECUTORA, DT_EMISSAO, VALOR, a liquidação, o pagamento
     * e NUMERO: uma linha por liquidação e pagamento do empenho.
     */
    public RptEmpenhoOCA(Acesso acesso, Boolean visualizar, String sql, String periodo, boolean exclusivo) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.periodo = periodo;
        this.exclusivo = exclusivo;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/empenho_oca.jasper", EmissaoRelatorio.cabecalho(acesso,
                "ORÇAMENTO DA CRIANÇA E DO ADOLESCENTE - " + (exclusivo ? "OCA EXCLUSIVO" : "OCA TOTAL"), periodo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> empenhos = new ArrayList<Map<String, Object>>();
        // Keys are ID_EMPENHO + "/" + NUMERO, and add returns false on a repeat. So for commitment
        // 15, number 0, with two settlements, only the first row in query order survives, and its
        // dates become DT_LIQUIDACAO and DT_PAGAMENTO.
        Set<String> vistos = new HashSet<String>();
        for (Map<String, Object> linha : EmissaoRelatorio.linhas(acesso, sql)) {
            // Taken before the puts below, so indexes 6, 13 and 14 point at the functional,
            // settlement and payment columns of the documented order. This assumes the row map
            // iterates in the query's column order.
            List<Object> colunas = new ArrayList<Object>(linha.values());
            if (vistos.add(linha.get("ID_EMPENHO") + "/" + linha.get("NUMERO"))) {
                linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
                linha.put("FUNCIONAL", colunas.get(6));
                linha.put("DT_LIQUIDACAO", colunas.get(13));
                linha.put("DT_PAGAMENTO", colunas.get(14));
                empenhos.add(linha);
            }
        }
        return empenhos;
    }
}
