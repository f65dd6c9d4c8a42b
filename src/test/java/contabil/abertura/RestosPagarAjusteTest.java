/*
 * Runs RestosPagarAjuste.gerarVariacoesRestos, a private static method, by reflection with a new
 * connection, the organ and year 2012. Beforehand, 2011 plan accounts, an empenho and two journal
 * entries are seeded. The test then checks the two CONTABIL_VARIACAO rows the method should
 * produce.
 */
package contabil.abertura;

import static contabil.DadosTelas.*;
import static org.junit.Assert.*;

import componente.Acesso;

import java.lang.reflect.Method;
import java.sql.Connection;

import org.junit.Test;

/** O ajuste de restos a pagar: os lançamentos de 2011 na conta 195110000 viram variações. */
public class RestosPagarAjusteTest {

    /** Um lançamento a débito vira variação da ficha 172 e um a crédito, da ficha 178 com o valor negativo. */
    @Test
    public void geraAsVariacoesDosLancamentosDe2011() throws Exception {
        // Entry one debits 97501 (195110000) for 350 in month 5, and entry two credits 97501 for
        // 100 in month 6. Variation ids 2500 and 2501 are deleted first because the assertions
        // look them up by id.
        Acesso acesso = iniciar("DELETE FROM CONTABIL_VARIACAO WHERE ID_VARIACAO IN (2500, 2501)",
                "DELETE FROM CONTABIL_DIARIO WHERE ID_REGEMPENHO = 97501",
                "DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 97501",
                "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (97501, 97502)",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NIVEL) VALUES (97501, 2011, '195110000', 6)",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NIVEL) VALUES (97502, 2011, '111110000', 6)",
                "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, TIPO_DESPESA) VALUES (97501, 75, 2011, '" + ORGAO + "', 5, 'EMO')",
                "INSERT INTO CONTABIL_DIARIO (ID_DEVEDORA, ID_CREDORA, ID_EXERCICIO, ID_ORGAO, MES, TIPO, VALOR, ID_REGEMPENHO) VALUES (97501, 97502, 2011, '" + ORGAO + "', 5, 'EMO', 350, 97501)",
                "INSERT INTO CONTABIL_DIARIO (ID_DEVEDORA, ID_CREDORA, ID_EXERCICIO, ID_ORGAO, MES, TIPO, VALOR, ID_REGEMPENHO) VALUES (97502, 97501, 2011, '" + ORGAO + "', 6, 'EMO', 100, 97501)");
        // The lookup must match the exact parameter list (Connection, String, int), and invoke
        // then needs a null target because the method is static.
        Method gerar = RestosPagarAjuste.class.getDeclaredMethod("gerarVariacoesRestos", Connection.class, String.class, int.class);
        gerar.setAccessible(true);
        // try-with-resources closes the new connection after the call, whether it succeeds or
        // throws.
        try (Connection c = acesso.novaConexao()) {
            gerar.invoke(null, c, ORGAO, 2012);
        }
        // The debit gives ficha 172 at +350 in exercise 2012, and the credit gives ficha 178 at
        // −100. Values are read through Number and compared within 0.001.
        assertEquals(350, ((Number) valor(acesso, "SELECT VALOR FROM CONTABIL_VARIACAO WHERE ID_VARIACAO = 2500 AND ID_FICHA = 172 AND ID_EXERCICIO = 2012")).doubleValue(), 0.001);
        assertEquals(-100, ((Number) valor(acesso, "SELECT VALOR FROM CONTABIL_VARIACAO WHERE ID_VARIACAO = 2501 AND ID_FICHA = 178 AND ID_EXERCICIO = 2012")).doubleValue(), 0.001);
    }
}
