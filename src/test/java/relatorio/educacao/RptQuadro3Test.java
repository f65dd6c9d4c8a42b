/*
 * Exercises education quadros 3, 2a and 4, each of which reads one commitment tied to a resource
 * whose QUADRO column is set per test. Each test clears its own ids, then inserts a resource, an
 * expense classification, function rows and a ficha linking them in one organ. It adds one
 * commitment (and, for quadro 4, a payment) and runs the report with the static session exercise
 * and organ switched to that test's values. Quadro 3 is checked through its filled Jasper text; 2a
 * and 4 through the first Tabela row's quarterly amounts. empenhoDeEnsino and noExercicio hold the
 * setup that the last two share.
 */
package relatorio.educacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptQuadro3Test {

    @Test
    public void quadro3SomaOsEmpenhosNoTrimestre() throws Exception {
        // Deletes run from the commitment back to the resource, the reverse of the inserts; each
        // test keeps its own ids (910601, 910611, 910621) so their rows never mix.
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 910601");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 2096 AND ID_ORGAO = '910601'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO = 910601");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 910601");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '9106'");
        // QUADRO differs per test: 3 here, 21 for quadro 2a and 24 for quadro 4.
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, QUADRO) VALUES (?, ?, ?)", "9106", "FUNDEB TESTE", 3);
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 910601, "319011", "VENCIMENTOS");
        // A bare function row, so that the ficha's ID_REGFUNCAO refers to an existing id.
        LinhasTeste.executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO) VALUES (?)", 910601);
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, ID_APLICACAO, ID_REGFUNCAO, VL_ORCADA)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", 2096, "910601", 3, 910601, "9106", 910601, 1000.0);
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", 910601, 2096, "910601", 3, "EMO", java.sql.Date.valueOf("2096-02-10"), 432.1);
        int exercicio = AccountingDialogs.exercicio;
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        AccountingDialogs.exercicio = 2096;
        AccountingDialogs.ConfigData.idOrgao = "910601";
        try {
            // The period covers the whole of 2096, so the February commitment falls inside it.
            RptQuadro3 rpt = new RptQuadro3(BancoTeste.acesso(), true, 3, "FUNDEB", "01/01/2096", "31/12/2096");
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/quadro3.jasper"),
                    new HashMap(), new JRBeanCollectionDataSource(rpt.getRelatorio()));
            String texto = TextoRelatorio.texto(impressao);
            // In the report text the resource code and its name appear with no space between them.
            assertTrue(texto, texto.contains("9106FUNDEB TESTE"));
            // Either decimal mark is accepted because the formatting depends on the locale.
            assertTrue(texto, texto.contains("432.10") || texto.contains("432,10"));
        } finally {
            AccountingDialogs.exercicio = exercicio;
            AccountingDialogs.ConfigData.idOrgao = orgao;
        }
    }

    @Test
    public void quadro2aContaOEmpenhoSoNoSeuTrimestre() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 910611");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 2097 AND ID_ORGAO = '910611'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (910611, 910612)");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 910611");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '9161'");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, QUADRO) VALUES (?, ?, ?)", "9161", "ENSINO TESTE", 21);
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 910611, "319011", "VENCIMENTOS");
        // Ficha 4 on expense 910611 gets an EMO commitment of 432.1 dated in February of 2097.
        empenhoDeEnsino(910611, 4, 910611, "9161", "EMO", "2097-02-10", 432.1);
        noExercicio(2097, "910611", () -> {
            RptQuadro2a rpt = new RptQuadro2a(BancoTeste.acesso(), true, 2097, "9161", "01/01/2097", "31/12/2097");
            RptQuadro2a.Tabela linha = (RptQuadro2a.Tabela) rpt.getRelatorio().get(0);
            // February falls in January to March, so all 432.1 lands in trim1, trim2 stays 0 and
            // the total equals trim1.
            assertEquals(432.1, linha.getTrim1(), 0.001);
            assertEquals(0.0, linha.getTrim2(), 0.001);
            assertEquals(432.1, linha.getTotal(), 0.001);
        });
    }

    @Test
    public void quadro4MostraOElementoEOPagamentoSoNoSeuTrimestre() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 910621");
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 910621");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '910621'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (910621, 910622)");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA BETWEEN 910621 AND 910624");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '9162'");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, QUADRO) VALUES (?, ?, ?)", "9162", "FUNDEB RESTOS", 24);
        // A four-level chain from 3190 down to 3190110101 SALARIOS; the ficha below points at the
        // deepest row.
        String[][] despesas = {{"910621", null, "3190", "APLICACOES DIRETAS"}, {"910622", "910621", "319011", "VENCIMENTOS"},
            {"910623", "910622", "31901101", "VENCIMENTOS FIXOS"}, {"910624", "910623", "3190110101", "SALARIOS"}};
        for (String[] d : despesas) {
            LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_PARENTE, ID_DESPESA, NOME) VALUES (?, ?, ?, ?)",
                    Integer.valueOf(d[0]), d[1] == null ? null : Integer.valueOf(d[1]), d[2], d[3]);
        }
        // The commitment is an EMR of exercise 2097 dated in December, and the payment below falls
        // in the next exercise.
        empenhoDeEnsino(910621, 5, 910624, "9162", "EMR", "2097-12-10", 250.0);
        // The payment of 250 is dated in February and belongs to exercise 2098, the one the report
        // runs for.
        LinhasTeste.executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) VALUES (?, ?, ?, ?, ?, ?)",
                910621, 910621, 2098, "910621", java.sql.Date.valueOf("2098-02-10"), 250.0);
        noExercicio(2098, "910621", () -> {
            RptQuadro4 rpt = new RptQuadro4(BancoTeste.acesso(), true, 4, "FUNDEB", "01/01/2098", "31/12/2098");
            RptQuadro4.Tabela linha = (RptQuadro4.Tabela) rpt.getRelatorio().get(0);
            // The element shown is VENCIMENTOS, the six-digit 319011 ancestor, not the SALARIOS
            // leaf the ficha names.
            assertEquals("VENCIMENTOS", linha.getElemento());
            // The payment's February date puts all 250 in trim1, leaving trim2 at 0.
            assertEquals(250.0, linha.getTrim1(), 0.001);
            assertEquals(0.0, linha.getTrim2(), 0.001);
            assertEquals(250.0, linha.getTotal(), 0.001);
        });
    }

    /** Function 12 (id), sub-function 361 (id + 1), a 2097 ficha of the resource under it in orgao "id", and its empenho id. */
    private static void empenhoDeEnsino(int id, int ficha, int despesa, String recurso, String tipo, String data, double valor) throws Exception {
        // Function 12 is the parent of sub-function 361, and the ficha below refers to the
        // sub-function (id + 1), not to 12.
        LinhasTeste.executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (?, ?, ?)", id, "12", "EDUCACAO");
        LinhasTeste.executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_PARENTE, ID_FUNCAO, NOME) VALUES (?, ?, ?, ?)", id + 1, id, "361", "ENSINO FUNDAMENTAL");
        // The organ is the id written as text, matching the organ string each caller passes to
        // noExercicio; the exercise here is always 2097.
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, ID_APLICACAO, ID_REGFUNCAO, VL_ORCADA)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", 2097, String.valueOf(id), ficha, despesa, recurso, id + 1, 1000.0);
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", id, 2097, String.valueOf(id), ficha, tipo, java.sql.Date.valueOf(data), valor);
    }

    /**
     * Like Runnable, but executar may throw checked exceptions, so the test lambdas can hold code
     * that throws them.
     */
    private interface Passo {
        void executar() throws Exception;
    }

    /** Runs passo with the exercise and orgao of the session set to ano and orgao, then puts them back. */
    private static void noExercicio(int ano, String orgao, Passo passo) throws Exception {
        int exercicioAntes = AccountingDialogs.exercicio;
        String orgaoAntes = AccountingDialogs.ConfigData.idOrgao;
        AccountingDialogs.exercicio = ano;
        AccountingDialogs.ConfigData.idOrgao = orgao;
        // finally puts both static values back even if an assertion inside passo fails, so later
        // tests see the session unchanged.
        try {
            passo.executar();
        } finally {
            AccountingDialogs.exercicio = exercicioAntes;
            AccountingDialogs.ConfigData.idOrgao = orgaoAntes;
        }
    }
}
