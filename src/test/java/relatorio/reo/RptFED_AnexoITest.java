/*
 * Checks that the reopening total of RptFED_AnexoI counts only ledger rows of the chosen exercise,
 * the quoted organ list and the bimester. It seeds CONTABIL_RAZAO rows that each break one of
 * those filters, points the global exercise at 2153 for the run and reads the sum the report
 * writes into its parameter map.
 */
package relatorio.reo;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class RptFED_AnexoITest {

    @Test
    public void reaberturaSomaSoOExercicioOsOrgaosEOBimestreEscolhidos() throws Exception {
        // Rows of an earlier run are removed first, so reruns do not add to the sum.
        LinhasTeste.executar("DELETE FROM CONTABIL_RAZAO WHERE ID_REGPLANO = 915301");
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 915301");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (?, ?, ?)", 915301, "192130600", "REABERTURA");
        String razao = "INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (?, ?, ?, ?, ?, ?)";
        // Only this row passes every filter: the next one is another exercise, then another organ,
        // then month 11, outside the first bimester.
        LinhasTeste.executar(razao, 2153, "915301", 915301, 1, 500, 0);
        LinhasTeste.executar(razao, 2152, "915301", 915301, 1, 700, 0);
        LinhasTeste.executar(razao, 2153, "915302", 915301, 1, 300, 0);
        LinhasTeste.executar(razao, 2153, "915301", 915301, 11, 90, 0);
        // The report reads the global exercise, so it is saved here and restored in the finally
        // block for the other tests.
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2153;
        try {
            Map parametros = new HashMap();
            // As DlgREO's F1 runs it for the 1º bimestre and one órgão.
            new RptFED_AnexoI(null, BancoTeste.acesso(), true, 0, 1, 2, "1º BIMESTRE", "'915301'", 0).getReabertura(parametros);
            // 500 alone; a missed filter would give 1200, 800 or 590.
            assertEquals(500.0, (Double) parametros.get("reaberturaCreditoAteBim"), 0.001);
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
    }
}
