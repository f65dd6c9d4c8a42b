/*
 * Extra-budget expense listing: runs the base listing with no date bound or grouping. It then
 * copies each row's TITULO into DESPESA, so the expense column shows the extra record's title.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

/** Listagem de despesas extra-orçamentárias: a listagem de empenhos (RptLanctoEmpenho) com o título da ficha extra. */
public class RptLanctoEmpenhoExtra extends RptLanctoEmpenho {

    /** sql traz DATA, ID_EMPENHO, ID_FICHA, FORNECEDOR, TITULO, VALOR e HISTORICO. */
    public RptLanctoEmpenhoExtra(Acesso acesso, Boolean visualizar, String sql, String titulo, String filtros, Window janela) {
        super(janela, acesso, visualizar, sql, titulo, filtros, null, null);
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = super.getRelatorio();
        for (Map<String, Object> linha : linhas) {
            // A row without TITULO gets a null DESPESA.
            linha.put("DESPESA", linha.get("TITULO"));
        }
        return linhas;
    }
}
