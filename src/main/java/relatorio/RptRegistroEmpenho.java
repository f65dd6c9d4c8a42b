/*
 * Turns the caller's credor query into report rows, where each row is one liquidation, payment or
 * variation. getRelatorio copies VALOR into the column matching ORDEM and builds the empenho and
 * credor texts. gerar fills the template, and exibirRelatorio hands gerar to
 * EmissaoRelatorio.exibir.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Registro de empenhos por credor (registro_empenho): as liquidações (ORDEM 1), os pagamentos (2)
 * e as variações (3) de cada fornecedor, cada valor na sua coluna, com os totais do fornecedor.
 */
public class RptRegistroEmpenho {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;
    private String subtitulo;

    public RptRegistroEmpenho(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String idFornecedor) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        // An empty titulo falls back to the default title. titulo must not be null, since length()
        // is called on it.
        this.titulo = titulo.length() == 0 ? "REGISTRO DE EMPENHOS POR CREDOR" : titulo;
        this.subtitulo = subtitulo;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/registro_empenho.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, subtitulo), getRelatorio());
    }

    /** sql traz ORDEM, DATA, ID_EMPENHO, SUB_EMP, VALOR, ID_FORNECEDOR, NOME, ENDERECO, NUM_END, CPF_CNPJ e DOCUMENTO. */
    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        String[] colunas = {"LIQUIDADO", "PAGO", "VARIACAO"};
        for (Map<String, Object> linha : linhas) {
            linha.put("NUMERO", linha.get("SUB_EMP"));
            // The slash and exercise are appended only when the row has an ID_EXERCICIO value;
            // otherwise EMPENHO is just the formatted empenho.
            linha.put("EMPENHO", EmissaoRelatorio.empenho(linha) + (linha.get("ID_EXERCICIO") == null ? "" : "/" + linha.get("ID_EXERCICIO")));
            // The document number is appended after a dash only when CPF_CNPJ is present.
            linha.put("CREDOR", linha.get("ID_FORNECEDOR") + " " + linha.get("NOME") + (linha.get("CPF_CNPJ") == null ? "" : " - " + linha.get("CPF_CNPJ")));
            // ORDEM is trimmed before parsing, then mapped 1, 2, 3 to indexes 0, 1, 2. For
            // example, ORDEM ' 2' sets PAGO to VALOR and leaves the other two columns unset. Any
            // other value throws.
            linha.put(colunas[Integer.parseInt(linha.get("ORDEM").toString().trim()) - 1], linha.get("VALOR"));
        }
        return linhas;
    }
}
