/*
 * Checks two totals of Anexo XIV against razão rows of exercício 2140 under órgãos 914302 and
 * 914303. Each test deletes and inserts its own plan and razão rows, sets
 * AccountingDialogs.exercicio to 2140 for the call, restores it in finally, and then reads the
 * filled map.
 */
package relatorio.balanco;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class RptAnexoXIVTest {

    @Test
    public void dividaFlutuanteECreditoMenosDebito() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '914302'");
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 914302");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, NOME) VALUES (914302, '212160201', 6, 'CONSIGNACOES TESTE')");
        // Credit 800 and debit 300 on 212160201 in month 1.
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2140, '914302', 914302, 1, 800, 300)");
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2140;
        Map hash = new HashMap();
        try {
            new RptAnexoXIV(BancoTeste.acesso(), true, 12, "'914302'").totalFlutuante(hash);
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
        // Credit minus debit: 800 − 300 = 500.
        assertEquals(500.0, (Double) hash.get("g11"), 0.001);
    }

    @Test
    public void creditoSomaOs121EOs116() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '914303'");
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (914303, 914304)");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, NOME) VALUES (914303, '121100000', 6, 'DEPOSITOS TESTE')");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, NOME) VALUES (914304, '116100000', 6, 'CREDITOS TESTE')");
        // Both rows sit under órgão 914303, so one call with filter '914303' sees the 400 and the
        // 100.
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2140, '914303', 914303, 1, 0, 400)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2140, '914303', 914304, 1, 0, 100)");
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2140;
        Map hash = new HashMap();
        try {
            new RptAnexoXIV(BancoTeste.acesso(), true, 12, "'914303'").totalCredito(hash);
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
        // 400 + 100 = 500: the 121 and 116 accounts add into the same total.
        assertEquals(500.0, (Double) hash.get("d21"), 0.001);
    }
}
