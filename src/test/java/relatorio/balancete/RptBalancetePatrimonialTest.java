/*
 * Checks two totals of the patrimonial balancete, each against a single razão row of exercício
 * 2140 under its own órgão code, so the two tests never read each other's rows. Each test deletes
 * and reinserts its rows, switches AccountingDialogs.exercicio to 2140 only around the call, and
 * reads the result from the map that the method fills.
 */
package relatorio.balancete;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class RptBalancetePatrimonialTest {

    @Test
    public void exigivelContaOSaldoUmaVez() throws Exception {
        // Rows are deleted before the insert, not after, so a rerun starts from the same state.
        LinhasTeste.executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '914301'");
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 914301");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, NOME) VALUES (914301, '211110100', 6, 'PESSOAL A PAGAR TESTE')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2140, '914301', 914301, 1, 500, 0)");
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2140;
        Map param = new HashMap();
        // The static exercício is restored in finally so later tests do not see 2140.
        try {
            new RptBalancetePatrimonial(BancoTeste.acesso(), 12, "'914301'").totalExigivel(param);
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
        // The single 500 credit must show up once, not summed twice.
        assertEquals(500.0, (Double) param.get("h14"), 0.001);
    }

    @Test
    public void creditoDe2013ContaAParcelaUmaVez() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '914305'");
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 914305");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, NOME) VALUES (914305, '121130501', 6, 'PARCELAS TESTE')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2140, '914305', 914305, 1, 0, 300)");
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2140;
        Map param = new HashMap();
        try {
            new RptBalancetePatrimonial(BancoTeste.acesso(), 12, "'914305'").totalCredito(param);
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
        // The 300 debit lands in c23 only. c24 must also be present, because casting a missing key
        // to Double and unboxing it would throw.
        assertEquals(300.0, (Double) param.get("c23"), 0.001);
        assertEquals(0.0, (Double) param.get("c24"), 0.001);
    }
}
