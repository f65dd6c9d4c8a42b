/*
 * Reuses the revenue-entry listing of RptLanctoReceita with a fixed query covering each revenue
 * entry of the given month in the session's organ and exercise. Each entry shows date, ficha, the
 * first eight characters of the revenue code with its name, the account and the value, ordered by
 * date.
 */
package relatorio;

import componente.Acesso;

import contabil.AccountingDialogs;

/**
 * Transferências recebidas no mês: os lançamentos de receita (RptLanctoReceita) das receitas de
 * transferência (17, 24 e 9) do mês no exercício da sessão.
 */
public class RptTransferenciaRecebida extends RptLanctoReceita {

    public RptTransferenciaRecebida(Acesso acesso, Boolean visualizar, int mes, String nomeMes) {
        // The last three arguments are listed in the order of the query's markers: organ, exercise
        // and the month number compared with EXTRACT(MONTH).
        super(null, acesso, visualizar, "SELECT L.DATA, L.ID_FICHA, SUBSTRING(R.ID_RECEITA FROM 1 FOR 8) || ' ' || R.NOME AS RECEITA, "
                + "C.NOME || ' ' || C.NUMERO AS CONTA, L.VALOR FROM CONTABIL_LANCTO_RECEITA L "
                + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO "
                + "WHERE F.ID_ORGAO = ? AND F.ID_EXERCICIO = ? AND EXTRACT(MONTH FROM L.DATA) = ? AND (SUBSTRING(R.ID_RECEITA FROM 1 FOR 2) IN ('17', '24') "
                + "OR SUBSTRING(R.ID_RECEITA FROM 1 FOR 1) = '9') ORDER BY L.DATA", "TRANSFERÊNCIAS RECEBIDAS", "MÊS: " + nomeMes, 0,
                AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, mes);
    }
}
