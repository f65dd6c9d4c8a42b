/*
 * Issues the boletos of one faturamento's parcelas using the shared EmissaoRelatorio helpers.
 * getRelatorio fetches one map per parcela with the account's billing data joined in, and gerar
 * fills emissao_boleto.jasper with those maps and a standard header. emitir hands gerar to
 * EmissaoRelatorio.exibir for viewing or printing. The account is fixed per instance by idConta.
 */
package relatorio.faturamento;

import componente.Acesso;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import relatorio.EmissaoRelatorio;

/**
 * Boletos das parcelas de um faturamento (emissao_boleto): um boleto por parcela (todas, ou as do
 * intervalo), com o cliente, a obra, o vencimento e o valor, e os dados de cobrança da conta
 * (banco, agência, conta, carteira, espécie, local de pagamento e instruções).
 */
public class RptEmissaoBoleto {

    private Acesso acesso;
    private Integer idFaturamento;
    private Integer parcelaInicial;
    private Integer parcelaFinal;
    private boolean visualizar;
    /**
     * Chosen by the caller and joined into every row, so all boletos of one run carry the same
     * bank data.
     */
    private int idConta;

    /** parcelaInicial e parcelaFinal nulos emitem todas as parcelas. */
    public RptEmissaoBoleto(Acesso acesso, Integer idFaturamento, Integer parcelaInicial, Integer parcelaFinal, boolean visualizar, int idConta) {
        this.acesso = acesso;
        this.idFaturamento = idFaturamento;
        this.parcelaInicial = parcelaInicial;
        this.parcelaFinal = parcelaFinal;
        this.visualizar = visualizar;
        this.idConta = idConta;
    }

    public void emitir() {
        // gerar is passed as a method reference, so EmissaoRelatorio.exibir decides when the
        // report is filled.
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/emissao_boleto.jasper", EmissaoRelatorio.cabecalho(acesso, "BOLETO DE COBRANÇA", ""), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // The account placeholder comes first because it sits in the join, before the WHERE
        // placeholders. The join matches the account only within the faturamento's órgão and is an
        // inner join, so an idConta absent there yields no rows. A null agency or account digit
        // leaves a trailing dash, for example "1234-". A null bound becomes Integer.MIN_VALUE or
        // MAX_VALUE: parcelaInicial 2 with parcelaFinal null selects parcela 2 onward.
        return EmissaoRelatorio.linhas(acesso, "SELECT P.ID_FATURAMENTO, P.ID_PARCELA, P.VENCIMENTO, P.VALOR, CL.NOME AS CLIENTE, "
                + "F.ID_OBRA || ' ' || COALESCE(O.DESC_SUCINTA, '') AS OBRA, B.NOME AS BANCO, C.AGENCIA || '-' || COALESCE(C.DIGITO_AGENCIA, '') AS AGENCIA, "
                + "C.NUMERO || '-' || COALESCE(C.DIGITO_CONTA, '') AS CONTA, C.BOLETO_CARTEIRA AS CARTEIRA, C.BOLETO_ESPECIE_DOCUMENTO AS ESPECIE, "
                + "C.BOLETO_LOCAL_PAGTO1 AS LOCAL_PAGTO, C.CORPO_BOLETO AS INSTRUCOES FROM CONTABIL_FATURAMENTO_PARCELA P "
                + "INNER JOIN CONTABIL_FATURAMENTO F ON F.ID_FATURAMENTO = P.ID_FATURAMENTO "
                + "LEFT JOIN CONTABIL_CLIENTE CL ON CL.ID_CLIENTE = F.ID_CLIENTE AND CL.ID_ORGAO = F.ID_ORGAO "
                + "LEFT JOIN CONTABIL_OBRA O ON O.ID_OBRA = F.ID_OBRA AND O.ID_EXERCICIO = F.ID_EXERCICIO AND O.ID_ORGAO = F.ID_ORGAO "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = ? AND C.ID_ORGAO = F.ID_ORGAO LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE P.ID_FATURAMENTO = ? AND P.ID_PARCELA BETWEEN ? AND ? ORDER BY P.ID_PARCELA", idConta, idFaturamento,
                parcelaInicial == null ? Integer.MIN_VALUE : parcelaInicial, parcelaFinal == null ? Integer.MAX_VALUE : parcelaFinal);
    }
}
