/*
 * Builds withholding payment guides. One query joins each withholding to its commitment, supplier
 * and extra record under the caller's condicao. getRelatorio adds EMPENHO and copies each row once
 * per via with a VIA label, and gerar fills the template with the copies.
 */
package relatorio;

import componente.Acesso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Guias de recolhimento (grd_extra) das retenções (CONTABIL_RETENCAO) dos empenhos extra da
 * condição dada: uma guia por retenção em cada uma das vias, com o empenho, o credor, a ficha
 * extra da retenção, o vencimento e o valor.
 */
public class RptGrdExtra {

    private Acesso acesso;
    private boolean visualizar;
    private String condicao;
    private String subtitulo;
    /**
     * Number of copies per withholding; 0 or less yields no guides.
     */
    private int vias;

    /** condicao: o WHERE sobre o empenho E. */
    public RptGrdExtra(Acesso acesso, Boolean visualizar, String condicao, String subtitulo, int vias) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.condicao = condicao;
        this.subtitulo = subtitulo;
        this.vias = vias;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/grd_extra.jasper", EmissaoRelatorio.cabecalho(acesso, "GUIA DE RECOLHIMENTO", subtitulo),
                getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> guias = new ArrayList<Map<String, Object>>();
        // condicao is pasted before ORDER BY, so it must be a WHERE clause or empty. The inner
        // join drops withholdings whose commitment has no supplier row. The LEFT JOIN leaves
        // RETENCAO null when no matching extra record exists.
        for (Map<String, Object> linha : EmissaoRelatorio.linhas(acesso, "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, F.NOME AS FORNECEDOR, F.CPF_CNPJ, "
                + "E.HISTORICO, R.ID_EXTRA, FX.NOME AS RETENCAO, R.VENCIMENTO, R.VALOR FROM CONTABIL_RETENCAO R "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO "
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "LEFT JOIN CONTABIL_FICHA_EXTRA FX ON FX.ID_EXTRA = R.ID_EXTRA AND FX.TIPO_FICHA = R.TIPO_FICHA AND FX.ID_ORGAO = R.ID_ORGAO "
                + "AND FX.ID_EXERCICIO = R.ID_EXERCICIO\n" + condicao + "\nORDER BY E.ID_EMPENHO, R.ID_RETENCAO")) {
            linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
            for (int via = 1; via <= vias; via++) {
                // Each via needs its own map, because putting VIA into the shared row would leave
                // every copy with the last label. With vias 2 and three withholdings the list
                // holds six guides, with each withholding's copies together.
                Map<String, Object> guia = new LinkedHashMap<String, Object>(linha);
                guia.put("VIA", via + "ª VIA");
                guias.add(guia);
            }
        }
        return guias;
    }
}
