/*
 * Checks that getExercicioAnterior takes the prior year's value from the bimester that matches the
 * report months. A demonstrative row for exercise 2149 carries 100 to 600 in its six bimester
 * columns. With the global year at 2150 and months 7 and 8, the fourth bimester's 400 must land in
 * the map.
 */
package relatorio.reo;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class RptFED_AnexoVTest {

    @Test
    public void exercicioAnteriorLeOBimestreDoMes() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_DEMONSTRATIVO_RPPS WHERE ID_RPPS = 915001");
        LinhasTeste.executar("INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID, ID_EXERCICIO, ID_ORGAO, NOME, VL_BIM1, VL_BIM2, VL_BIM3, VL_BIM4, VL_BIM5, VL_BIM6)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 915001, 91, 2149, "915001", "RPPS", 100, 200, 300, 400, 500, 600);
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2150;
        try {
            Map parametros = new HashMap();
            new RptFED_AnexoV(null, BancoTeste.acesso(), true, "4º BIMESTRE", 7, 8, "'915001'", 8).getExercicioAnterior(parametros);
            // The key e91 pairs the prefix e with the row's ID 91; the third bimester would have
            // given 300.
            assertEquals(400.0, (Double) parametros.get("e91"), 0.001);
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
    }
}
