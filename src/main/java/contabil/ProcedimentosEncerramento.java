/*
 * Both stages share encerrar, which builds one balance query and binds the session's órgão and
 * exercício into both halves of it. Each non-zero balance then becomes one posting through
 * Contabilizacao.escrituracao on the caller's connection. The second stage reads every month below
 * 14, so it sees the postings the first stage wrote for month 13.
 */
package contabil;

import comum.Contabilizacao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Year-end closing of the session's exercício and órgão, run by the recontabilização of month 13
 * after the rows of months 13 and 14 were deleted. Each stage takes, from CONTABIL_DIARIO, the
 * balance (debits less credits) of every plan account up to the month before its own, and posts
 * it through Contabilizacao dated 31/12 under a closing event. The account being closed is the
 * entry's own plan account (id_regplano), so the event's item leaves the credit side empty and
 * names the closing account on the debit side: crediting an account by its balance zeroes it.
 */
public class ProcedimentosEncerramento {

    /**
     * Month 13: closes the result accounts (plan classes 3 to 6). Despesa (3) posts as 'DSP',
     * receita (4) as 'RSP', the variações (5 and 6) as 'M13'.
     */
    public static void executarPrimeiraEtapa(Connection conexao) throws SQLException {
        encerrar(conexao, 13, true);
    }

    /**
     * Month 14: zeroes every balance left after month 13 under 'M14', so the exercício ends with
     * no balance. The next exercício's opening reads the balances up to month 13.
     */
    public static void executarSegundaEtapa(Connection conexao) throws SQLException {
        encerrar(conexao, 14, false);
    }

    private static void encerrar(Connection conexao, int mes, boolean somenteResultado) throws SQLException {
        // Órgão and exercício come from the static session state in AccountingDialogs, so a stage
        // closes whatever the session has selected.
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        int exercicio = AccountingDialogs.exercicio;

        // The UNION ALL lists each debit as +VALOR under ID_DEVEDORA and each credit as -VALOR
        // under ID_CREDORA, so the sum per account is debits less credits: debits of 500 and
        // credits of 200 give 300. HAVING drops accounts already at zero, and the class filter
        // looks only at the first character of ID_PLANO.
        String cmd = "SELECT S.CONTA, P.ID_PLANO, SUM(S.VALOR) FROM (\n" +
                "SELECT D.ID_DEVEDORA AS CONTA, D.VALOR FROM CONTABIL_DIARIO D WHERE D.ID_ORGAO = ? AND D.ID_EXERCICIO = ? AND D.MES < ?\n" +
                "UNION ALL\n" +
                "SELECT D.ID_CREDORA, -D.VALOR FROM CONTABIL_DIARIO D WHERE D.ID_ORGAO = ? AND D.ID_EXERCICIO = ? AND D.MES < ?) S\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.CONTA\n" +
                (somenteResultado ? "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3', '4', '5', '6')\n" : "") +
                "GROUP BY S.CONTA, P.ID_PLANO HAVING SUM(S.VALOR) <> 0 ORDER BY P.ID_PLANO";

        PreparedStatement stm = conexao.prepareStatement(cmd);

        try {
            // The query has six placeholders, three per half. i = 0 binds 1 to 3 and i = 1 binds 4
            // to 6, each time in the order órgão, exercício, month.
            for (int i = 0; i < 2; i++) {
                stm.setString(i * 3 + 1, orgao);
                stm.setInt(i * 3 + 2, exercicio);
                stm.setInt(i * 3 + 3, mes);
            }

            ResultSet rs = stm.executeQuery();

            while ( rs.next() ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                // The class is the first character of the plan code; in month 14 it goes unused,
                // since every posting there becomes M14.
                String classe = rs.getString(2).substring(0, 1);

                if ( mes == 14 ) {
                    lanc.tipo_evento = "M14";
                } else if ( classe.equals("3") ) {
                    lanc.tipo_evento = "DSP";
                } else if ( classe.equals("4") ) {
                    lanc.tipo_evento = "RSP";
                } else {
                    lanc.tipo_evento = "M13";
                }

                lanc.evento = lanc.tipo_evento;
                lanc.data = "31/12/" + exercicio;
                lanc.mes = mes;
                // The account id fills both id_lancto and id_regplano, so each posting of a stage
                // carries the closed account's id as its lancto id too.
                lanc.id_lancto = rs.getInt(1);
                lanc.id_regplano = rs.getInt(1);
                // The signed sum is posted as it is, so an account with a credit balance gets a
                // negative valor.
                lanc.valor = rs.getDouble(3);
                lanc.id_exercicio = exercicio;
                lanc.id_orgao = orgao;
                lanc.historico = AccountingDialogs.describeCode(lanc.tipo_evento);

                Contabilizacao.escrituracao(conexao, lanc, false);
            }
        } finally {
            // Closing the statement also closes the result set read from it, as JDBC specifies.
            stm.close();
        }
    }
}
