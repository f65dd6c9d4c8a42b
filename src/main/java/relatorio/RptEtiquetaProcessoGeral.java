/*
 * Lays process labels onto sheets of ten cells. getRelatorio reads the advances chosen by
 * condicao. gerar fills an empty report only to obtain the template's page setup, clears its
 * pages, then fills the template once per label and moves that page's elements to the label's
 * cell. deslocamento maps a cell to its corner, and subclasses may replace it.
 */
package relatorio;

import componente.Acesso;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;

/**
 * Etiquetas de processos de adiantamento (etiqueta_processo): uma etiqueta por adiantamento da
 * condição, com processo, data, responsável, empenho, valor e motivo, nas dez posições da folha
 * (cinco colunas, duas linhas), a partir da posição escolhida.
 */
public class RptEtiquetaProcessoGeral {

    /**
     * X of each column and Y of each row. deslocamento uses lugar / 2 for the column and lugar % 2
     * for the row, so lugar 3 lands at (175, 315) and cells fill the top, then the bottom, of each
     * column.
     */
    private static final int[] COLUNAS = {35, 175, 320, 470, 615};
    private static final int[] LINHAS = {20, 315};

    private Acesso acesso;
    private boolean visualizar;
    private String condicao;
    private int posicao;

    /** condicao: o WHERE sobre o adiantamento A; posicao: a primeira etiqueta da folha, de 1 a 10. */
    public RptEtiquetaProcessoGeral(Acesso acesso, Boolean visualizar, String condicao, int posicao) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.condicao = condicao;
        this.posicao = posicao;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    /** Cada etiqueta é preenchida só e os seus elementos vão à sua posição na folha. */
    public JasperPrint gerar() throws JRException {
        Map parametros = EmissaoRelatorio.cabecalho(acesso, "", "");
        List<Map<String, Object>> etiquetas = getRelatorio();
        JasperPrint folhas = EmissaoRelatorio.preencher("/rpt/etiqueta_processo.jasper", parametros, Collections.emptyList());
        // Only the page settings of this fill are kept; the sheets are rebuilt from the
        // single-label fills.
        folhas.getPages().clear();
        JRPrintPage folha = null;
        for (int i = 0; i < etiquetas.size(); i++) {
            // With posicao 4 the first label takes cell 3, and the eighth wraps to cell 0 on a new
            // sheet. The first label always opens a sheet, and cells before posicao stay blank.
            // posicao must be 1 to 10, since 0 gives lugar -1 and an array index error in
            // deslocamento.
            int lugar = (posicao - 1 + i) % 10;
            if (folha == null || lugar == 0) {
                folha = new JRBasePrintPage();
                folhas.addPage(folha);
            }
            JasperPrint etiqueta = EmissaoRelatorio.preencher("/rpt/etiqueta_processo.jasper", parametros, etiquetas.subList(i, i + 1));
            int[] deslocamento = deslocamento(lugar);
            for (Object objeto : ((JRPrintPage) etiqueta.getPages().get(0)).getElements()) {
                JRPrintElement elemento = (JRPrintElement) objeto;
                // The offset is added to the position the template gave each element.
                elemento.setX(elemento.getX() + deslocamento[0]);
                elemento.setY(elemento.getY() + deslocamento[1]);
                folha.addElement(elemento);
            }
        }
        return folhas;
    }

    /** O canto da etiqueta na posição lugar (0 a 9) da folha. */
    protected int[] deslocamento(int lugar) {
        return new int[] {COLUNAS[lugar / 2], LINHAS[lugar % 2]};
    }

    public List<Map<String, Object>> getRelatorio() {
        // condicao is pasted between the joins and ORDER BY, so it must be a WHERE clause or
        // empty. The LEFT JOIN keeps advances whose commitment has no FORNECEDOR row.
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, "SELECT A.ID_ADIANTAMENTO AS PROCESSO, A.DATA, F.NOME AS RESPONSAVEL, "
                + "F.CPF_CNPJ, E.ID_EMPENHO, E.NUMERO, A.VALOR, A.MOTIVO, A.DT_VENCIMENTO AS VENCIMENTO FROM CONTABIL_ADIANTAMENTO A "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO "
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" + condicao + "\nORDER BY A.ID_ADIANTAMENTO");
        for (Map<String, Object> linha : linhas) {
            linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
        }
        return linhas;
    }
}
