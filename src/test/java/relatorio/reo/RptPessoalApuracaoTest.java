/*
 * Checks that getTotalOutros adds up the debits of both account lists for one month. Accounts
 * 331901600 and 333200101 each get a month 3 debit under the same org, so the total for month 3 of
 * 2151 must be 700 + 50 = 750.
 */
package relatorio.reo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class RptPessoalApuracaoTest {

    @Test
    public void outrasDespesasSomamAsDuasListasDeContas() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '915101'");
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (915101, 915102)");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (915101, '331901600', 'OUTRAS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (915102, '333200101', 'OUTRAS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2151, '915101', 915101, 3, 0, 700)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2151, '915101', 915102, 3, 0, 50)");
        RptPessoalApuracao rpt = new RptPessoalApuracao(null, BancoTeste.acesso(), true, "3", "'915101'", "2");
        // The year is passed as an argument here, so the global exercise is never set in this
        // test.
        assertEquals(750.0, rpt.getTotalOutros(3, 2151), 0.001);
    }
}
