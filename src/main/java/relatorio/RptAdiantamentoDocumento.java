/*
 * Builds the printable document of one advance. getRelatorio fetches the advance of the given
 * process in the session's órgão and exercício, joined to its empenho and, where one matches, to
 * the supplier. gerar fills the adiantamento_documento template with those rows under a header
 * naming the process, beneficiary and empenho. exibirRelatorio passes gerar to
 * EmissaoRelatorio.exibir with null as the parent window.
 */
package relatorio;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Documento de um adiantamento (adiantamento_documento): processo, data, responsável, empenho,
 * valor, motivo, observação, vencimento, prestação de contas e conta para o crédito.
 */
public class RptAdiantamentoDocumento {

    private Acesso acesso;
    private boolean visualizar;
    private String idAdiantamento;
    private String beneficiario;
    private String empenho;

    public RptAdiantamentoDocumento(Acesso acesso, Boolean visualizar, String idAdiantamento, String beneficiario, String empenho) {
        this.acesso = acesso;
        // Unboxing the Boolean argument throws NullPointerException when visualizar is null.
        this.visualizar = visualizar;
        this.idAdiantamento = idAdiantamento;
        this.beneficiario = beneficiario;
        this.empenho = empenho;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/adiantamento_documento.jasper", EmissaoRelatorio.cabecalho(acesso, "ADIANTAMENTO - PROCESSO "
                + idAdiantamento, beneficiario + " - EMPENHO " + empenho), getRelatorio());
    }

    /**
     * idAdiantamento is trimmed and parsed with Integer.valueOf before the query runs, so null or
     * non-numeric text throws there. The INNER JOIN drops an advance whose ID_REGEMPENHO has no
     * empenho. The LEFT JOIN keeps the advance, with RESPONSAVEL and CPF_CNPJ null, when no
     * supplier of the same órgão matches.
     */
    public List<Map<String, Object>> getRelatorio() {
        return EmissaoRelatorio.linhas(acesso, "SELECT A.ID_ADIANTAMENTO AS PROCESSO, A.DATA, F.NOME AS RESPONSAVEL, F.CPF_CNPJ, E.ID_EMPENHO, "
                + "A.VALOR, A.MOTIVO, A.OBS, A.DT_LIBERACAO, A.DT_VENCIMENTO, A.DT_PRESTACAO, A.AGENCIA, A.CONTA_NUMERO, A.OFICIO "
                + "FROM CONTABIL_ADIANTAMENTO A INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO "
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "WHERE A.ID_ADIANTAMENTO = ? AND A.ID_ORGAO = ? AND A.ID_EXERCICIO = ?", Integer.valueOf(idAdiantamento.trim()),
                AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
    }
}
