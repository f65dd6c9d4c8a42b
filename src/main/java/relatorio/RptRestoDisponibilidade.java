/*
 * For each non-caixa account of the session's organ, or only the one given, reports three figures:
 * the bank balance up to a date, the unpaid restos of the account's recurso, and their difference.
 * One query brings the account with DISPONIBILIDADE and RESTOS as subqueries, and getRelatorio
 * then adds SALDO in Java. Organ and exercise come from AccountingDialogs.
 */
package relatorio;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Restos a pagar e disponibilidade (resto_disponibilidade): para cada conta bancária do órgão (ou a
 * dada), o saldo do movimento no exercício até a data, os restos a pagar do recurso da conta ainda
 * não pagos nessa data e a disponibilidade que sobra.
 */
public class RptRestoDisponibilidade {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String dataLimite;
    private int idConta;

    /** dataLimite: a data SQL ('2026-06-30'); idConta 0 lista todas as contas. */
    public RptRestoDisponibilidade(Window janela, Acesso acesso, boolean visualizar, String dataLimite, int idConta) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.dataLimite = dataLimite;
        this.idConta = idConta;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/resto_disponibilidade.jasper", EmissaoRelatorio.cabecalho(acesso,
                "RESTOS A PAGAR E DISPONIBILIDADE FINANCEIRA", "ATÉ " + dataLimite.replace("'", "")), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        java.sql.Date data = EmissaoRelatorio.data(dataLimite, "9999-12-31");
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        // DISPONIBILIDADE counts ESPECIE D movements as positive and every other kind as negative.
        // RESTOS covers EMR and SER empenhos of earlier exercises on fichas whose ID_APLICACAO
        // equals the account's recurso: value minus payments up to the date, with COALESCE so an
        // unpaid empenho counts in full. Accounts sharing a recurso each show the same RESTOS.
        // idConta is bound twice so that 0 disables the account filter.
        List<Map<String, Object>> contas = EmissaoRelatorio.linhas(acesso, "SELECT C.ID_CONTA, C.NOME || ' ' || C.NUMERO AS CONTA, C.ID_RECURSO, "
                + "(SELECT SUM(CASE WHEN M.ESPECIE = 'D' THEN M.VALOR ELSE -M.VALOR END) FROM CONTABIL_MOVIMENTO_BANCO M WHERE M.ID_CONTA = C.ID_CONTA "
                + "AND M.ID_ORGAO = C.ID_ORGAO AND M.ID_EXERCICIO = ? AND M.DATA <= ?) AS DISPONIBILIDADE, "
                + "(SELECT SUM(E.VALOR - COALESCE((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "AND P.DATA <= ?), 0)) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA "
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO WHERE E.ID_ORGAO = C.ID_ORGAO AND E.ID_EXERCICIO < ? "
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER') AND FH.ID_APLICACAO = C.ID_RECURSO) AS RESTOS FROM CONTABIL_CONTA C "
                + "WHERE C.ID_ORGAO = ? AND C.CAIXA = 'N' AND (? = 0 OR C.ID_CONTA = ?) ORDER BY C.ID_CONTA", AccountingDialogs.exercicio, data, data,
                AccountingDialogs.exercicio, orgao, idConta, idConta);
        for (Map<String, Object> conta : contas) {
            // For example, DISPONIBILIDADE 1000 and RESTOS 300 give SALDO 700. Both columns are
            // read through EmissaoRelatorio.soma on a one-row list instead of casting the map
            // values.
            conta.put("SALDO", EmissaoRelatorio.soma(List.of(conta), "DISPONIBILIDADE") - EmissaoRelatorio.soma(List.of(conta), "RESTOS"));
        }
        return contas;
    }
}
