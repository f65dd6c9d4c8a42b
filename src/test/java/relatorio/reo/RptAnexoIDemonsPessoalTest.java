/*
 * Checks values of the personnel annex, each computed from one liquidação. Each test builds its
 * own despesa, empenho and liquidação with distinct ids and a distinct exercício (2249, 2250,
 * 2251), deleting those rows first. It then switches AccountingDialogs.exercicio, and where
 * strings are checked also the default locale, and restores both in finally. getValoresRelatorio
 * fills the map with formatted strings, while getEncargosAnosAnteriores fills it with Doubles.
 */
package relatorio.reo;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class RptAnexoIDemonsPessoalTest {

    @Test
    public void valoresGuardamExerciciosAnterioresELimitesNasSuasChaves() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = 924901");
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 924901");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 924901");
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 924901, "31909201", "EXERC ANT");
        // The empenho's ID_SUBELEMENTO points at despesa 31909201 in exercício 2249.
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_SUBELEMENTO)"
                + " VALUES (?, ?, ?, ?, ?)", 924901, 2249, "924901", "EMO", 924901);
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR) VALUES (?, ?, ?, ?)",
                924901, 924901, java.sql.Date.valueOf("2249-01-15"), 321.0);
        int exercicio = AccountingDialogs.exercicio;
        Locale locale = Locale.getDefault();
        AccountingDialogs.exercicio = 2249;
        // Even under the pt-BR default locale, the expected strings below use a point as decimal
        // separator.
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            Map valores = new HashMap();
            new RptAnexoIDemonsPessoal(null, BancoTeste.acesso(), true, "1", "'924901'", "", 1000.0, 0, 2249, 0).getValoresRelatorio(valores);
            // The 321 liquidação is expected both as prior-year expense and as not computed.
            assertEquals("321.00", valores.get("aExercAnteriores"));
            assertEquals("321.00", valores.get("aDespNComputada"));
            assertEquals("0.00", valores.get("aInatPensRecurVinc"));
            // The limit keys are filled in the same call, also as two-decimal strings.
            assertEquals("60.00", valores.get("LIMAXIMO"));
            assertEquals("57.00", valores.get("LIPRUDENCIAL"));
        } finally {
            AccountingDialogs.exercicio = exercicio;
            // The default locale is JVM-wide, so it is put back for the tests that follow.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void encargosZeramOMesSemContribuicoes() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = 925001");
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 925001");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 925001");
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 925001, "31911340", "CONTRIB");
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_SUBELEMENTO)"
                + " VALUES (?, ?, ?, ?, ?)", 925001, 2250, "925001", "EMO", 925001);
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR) VALUES (?, ?, ?, ?)",
                925001, 925001, java.sql.Date.valueOf("2250-01-15"), 100.0);
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2250;
        try {
            Map valores = new HashMap();
            new RptAnexoIDemonsPessoal(null, BancoTeste.acesso(), true, "1", "'925001'", "", 1000.0, 0, 2250, 0).getEncargosAnosAnteriores(valores);
            // The January liquidação of 100 lands in p0. p1 must be present as 0.0, because
            // unboxing a missing key would throw.
            assertEquals(100.0, (Double) valores.get("p0"), 0.001);
            assertEquals(0.0, (Double) valores.get("p1"), 0.001);
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
    }

    @Test
    public void vencimentosSeguemOsOrgaosEscolhidos() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = 925101");
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 925101");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 925101");
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 925101, "31901101", "VENCIMENTOS");
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_SUBELEMENTO)"
                + " VALUES (?, ?, ?, ?, ?)", 925101, 2251, "925101", "EMO", 925101);
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR) VALUES (?, ?, ?, ?)",
                925101, 925101, java.sql.Date.valueOf("2251-03-15"), 200.0);
        int exercicio = AccountingDialogs.exercicio;
        Locale locale = Locale.getDefault();
        AccountingDialogs.exercicio = 2251;
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            Map valores = new HashMap();
            // The órgão filter '925101' matches the empenho, so the 200 March liquidação of
            // 31901101 must be counted.
            new RptAnexoIDemonsPessoal(null, BancoTeste.acesso(), true, "1", "'925101'", "", 1000.0, 0, 2251, 0).getValoresRelatorio(valores);
            // The same 200 appears as active personnel and as gross personnel expense.
            assertEquals("200.00", valores.get("aPessoalAtivo"));
            assertEquals("200.00", valores.get("aDespesaBrutaPessoal"));
        } finally {
            AccountingDialogs.exercicio = exercicio;
            Locale.setDefault(locale);
        }
    }
}
