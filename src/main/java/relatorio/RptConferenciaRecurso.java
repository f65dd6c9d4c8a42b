package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Conferência de recursos dos pagamentos (conferencia_recurso): o recurso da ficha, o do
 * pagamento e o da conta de cada pagamento da consulta; sem todos, só os pagamentos em que eles
 * diferem.
 */
public class RptConferenciaRecurso {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String subtitulo;
    private boolean todos;

    /**
     * sql traz P.DATA, ID_EMPENHO, FORNECEDOR, DOCUMENTO, FH.ID_APLICACAO, P.ID_RECURSO, C.ID_RECURSO,
     * a conta, SUM(P.VALOR) e E.NUMERO, nesta ordem.
     */
    public RptConferenciaRecurso(Window janela, Acesso acesso, Boolean visualizar, String sql, String subtitulo, boolean todos) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.subtitulo = subtitulo;
        this.todos = todos;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/conferencia_recurso.jasper",
                EmissaoRelatorio.cabecalho(acesso, "CONFERÊNCIA DE RECURSOS DOS PAGAMENTOS", subtitulo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> linha : EmissaoRelatorio.linhas(acesso, sql)) {
            // Positions follow the documented SELECT order and are captured before the puts, so
            // the new keys do not shift them. Positions 4, 5 and 6 are the three recursos, 7 is
            // the conta and 8 is the summed valor.
            List<Object> colunas = new ArrayList<Object>(linha.values());
            linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
            linha.put("RECURSO_FICHA", texto(colunas.get(4)));
            linha.put("RECURSO_PAGTO", texto(colunas.get(5)));
            linha.put("RECURSO_CONTA", texto(colunas.get(6)));
            linha.put("CONTA", colunas.get(7));
            linha.put("VALOR", colunas.get(8));
            // Compares the text forms, so a null recurso equals an empty one. Ficha 1, payment 1
            // and account 2 is listed; 1, 1 and 1 is not.
            if (todos || !linha.get("RECURSO_FICHA").equals(linha.get("RECURSO_PAGTO"))
                    || !linha.get("RECURSO_FICHA").equals(linha.get("RECURSO_CONTA"))) {
                linhas.add(linha);
            }
        }
        return linhas;
    }

    private static String texto(Object valor) {
        return valor == null ? "" : valor.toString();
    }
}
