/*
 * Checks ClassGestaoFuncaoSub's results for one bimestre against rows the test writes itself: a
 * despesa, one ficha budgeted at 1000 and empenhos of 50 in January and 100 in April. The default
 * locale and AccountingDialogs.exercicio are switched for each test and put back after it.
 */
package tortevan.lrfnt;

import static org.junit.Assert.assertEquals;
import static testsupport.LinhasTeste.executar;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

public class ClassGestaoFuncaoSubTest {

    private static final String ORGAO = "990742";
    private static final int ANO = 2042;

    private Acesso acesso;
    /**
     * Read when the test object is built, before prepararDados changes them, so restaurar puts
     * back the JVM's earlier values.
     */
    private final Locale locale = Locale.getDefault();
    private final int exercicio = AccountingDialogs.exercicio;

    @Before
    public void prepararDados() throws Exception {
        // The program runs with the Brazilian locale, which the plain decimal strings rely on.
        Locale.setDefault(new Locale("pt", "BR"));
        acesso = BancoTeste.acesso();
        // Clearing first removes rows left by a run that stopped before its @After, which would
        // otherwise clash with the inserts.
        limpar();
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA) VALUES (?, ?)", 99074201, "33903000");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA, TIPO_FICHA, VL_ORCADA) VALUES (?, ?, ?, ?, ?, ?)",
                1, ORGAO, ANO, 99074201, "O", 1000.0);
        // January lies outside bimestre 2 and April inside it, which separates the bimestre total
        // from the running total.
        empenho(99074201, "2042-01-15", 50.0);
        empenho(99074202, "2042-04-10", 100.0);
        AccountingDialogs.exercicio = ANO;
    }

    @After
    public void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", 99074201);
    }

    @After
    public void restaurar() {
        Locale.setDefault(locale);
        AccountingDialogs.exercicio = exercicio;
    }

    @Test
    public void totaisDaDespesaNoBimestreESaldo() throws Exception {
        // Bimestre 2: months 3 and 4.
        ClassGestaoFuncaoSub gestao = new ClassGestaoFuncaoSub(null, acesso, 1, 1, 4, 2, 0, 3, 4, 0, "'" + ORGAO + "'");
        // Expected values from the rows: 100.00 is the April empenho alone, 150.00 is 50 + 100
        // from January through April, 1000.00 is VL_ORCADA.
        assertEquals("100.00", gestao.calcularValorFuncao("100", 0, "DEB"));
        assertEquals("150.00", gestao.calcularValorFuncao("100", 0, "DEAB"));
        assertEquals("1000.00", gestao.calcularValorFuncao("100", 0, "SL"));
        assertEquals("1000.0", gestao.calcularValorFuncao("300", 0, "SL"));
    }

    /**
     * The id fills both ID_REGEMPENHO and ID_EMPENHO; the date must be yyyy-mm-dd for
     * java.sql.Date.valueOf.
     */
    private void empenho(int id, String data, double valor) throws Exception {
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, DATA, VALOR) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                id, id, 1, ORGAO, ANO, "EMO", java.sql.Date.valueOf(data), valor);
    }
}
