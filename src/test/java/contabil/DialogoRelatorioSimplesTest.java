/*
 * Checks that several report dialogs print the expected figures from rows seeded for organ 914001
 * in exercise 2140. It reads the text from the print window that JanelasTeste finds open, or the
 * message a dialog shows instead of printing. sessao saves the static session fields of
 * AccountingDialogs (exercise, organ, month), overwrites them, and recreates the organ row.
 * restaura writes the saved values back after each test, so the static state other tests see is
 * left as it was found. Each test deletes and reinserts its own rows, keyed on the 914001 range,
 * before building a dialog and calling gerarRelatorio(true).
 */
package contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import relatorio.saude.DlgSaudeSyriria;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class DialogoRelatorioSimplesTest {

    /**
     * Session values found before the test, kept here only so restaura can put them back.
     */
    private int exercicio;
    private String orgao;
    private byte mes;

    @Before
    public void sessao() throws Exception {
        // Read before the overwrite below; reversing the order would make restaura restore the
        // test's own values.
        exercicio = AccountingDialogs.exercicio;
        orgao = AccountingDialogs.ConfigData.idOrgao;
        mes = AccountingDialogs.PeriodKey.month;
        // The dialogs run against exercise 2140, organ 914001 and month 3, matching the March 2140
        // entry and the fichas seeded by the tests.
        AccountingDialogs.exercicio = 2140;
        AccountingDialogs.ConfigData.idOrgao = "914001";
        AccountingDialogs.PeriodKey.month = 3;
        // Deleting first lets the insert succeed even when an earlier run left the same organ row
        // behind.
        LinhasTeste.executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '914001'");
        LinhasTeste.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", "914001", "ORGAO DIALOGOS TESTE");
    }

    @After
    public void restaura() {
        AccountingDialogs.exercicio = exercicio;
        AccountingDialogs.ConfigData.idOrgao = orgao;
        AccountingDialogs.PeriodKey.month = mes;
    }

    @Test
    public void codigoBARMostraAReceitaPrevistaEArrecadadaDoMes() throws Exception {
        // Entries go before the fichas they name by ID_FICHA, and fichas before the revenue they
        // name by ID_REGRECEITA, so each delete removes rows nothing seeded here still refers to.
        LinhasTeste.executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '914001'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '914001'");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 914001");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (?, ?, ?)", 914001, "11120200", "IPTU DE TESTE");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA) VALUES (?, ?, ?, ?, ?)",
                2140, "914001", 7, 914001, 9000.0);
        // One REO entry of 777,25 on 15/03/2140, inside the session month 3, against ficha 7
        // budgeted at 9000,00.
        LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR)"
                + " VALUES ('REO', 914001, 2140, '914001', 7, ?, ?)", java.sql.Date.valueOf("2140-03-15"), 777.25);
        // The expected 8.222 matches 9000,00 budgeted less 777,25 collected (8222,75); the check
        // accepts either "." or "," so it holds under both number groupings.
        new DialogoRelatorioSimples(BancoTeste.acesso(), "RECEITAS ORÇAMENTARIAS", "BAR").gerarRelatorio(true);
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        assertTrue(texto, texto.contains("IPTU DE TESTE"));
        assertTrue(texto, texto.contains("777"));
        assertTrue(texto, texto.contains("8.222") || texto.contains("8,222"));
    }

    @Test
    public void codigoDesconhecidoDaAMensagemDoDialogo() throws Exception {
        final DialogoRelatorioSimples dialogo = new DialogoRelatorioSimples(BancoTeste.acesso(), "?", "XYZ");
        // The Runnable wraps the call so JanelasTeste can capture the message shown while it runs,
        // which is compared word for word below.
        String mensagem = JanelasTeste.mensagemDe(new Runnable() {
            public void run() {
                dialogo.gerarRelatorio(true);
            }
        });
        assertEquals("Relatório não disponível: XYZ", mensagem);
    }

    @Test
    public void codigoA23SemPeriodoDaAMensagemEComPeriodoSomaAsDespesasLicitadas() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '914001'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '914001'");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 914001");
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 914001, "339030", "MATERIAL DE CONSUMO");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA) VALUES (?, ?, ?, ?)",
                2140, "914001", 8, 914001);
        // Only the first empenho (311,00 on 02/04) carries an ID_LICITACAO; the second (55,00 on
        // 03/04) has none.
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR, ID_LICITACAO)"
                + " VALUES (?, 2140, '914001', 8, 'EMO', ?, ?, ?)", 914001, java.sql.Date.valueOf("2140-04-02"), 311.0, "12/2140");
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR)"
                + " VALUES (?, 2140, '914001', 8, 'EMO', ?, ?)", 914002, java.sql.Date.valueOf("2140-04-03"), 55.0);
        final DialogoAnexo dialogo = new DialogoAnexo(BancoTeste.acesso(), "A23");
        // With both date fields still empty, gerarRelatorio shows this period message instead of
        // printing.
        assertEquals("Informe o período (data inicial e final).", JanelasTeste.mensagemDe(new Runnable() {
            public void run() {
                dialogo.gerarRelatorio(true);
            }
        }));
        // Dates are typed as dd/MM/yyyy and cover all of 2140, so both April empenhos fall inside
        // the period.
        dialogo.campoDataInicial.setText("01/01/2140");
        dialogo.campoDataFinal.setText("31/12/2140");
        dialogo.gerarRelatorio(true);
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        assertTrue(texto, texto.contains("339030 MATERIAL DE CONSUMO"));
        assertTrue(texto, texto.contains("311"));
        assertTrue(texto, texto.contains("55"));
        // 366 is 311 + 55, the two empenhos of ficha 8 added together.
        assertTrue(texto, texto.contains("366"));
    }

    /** Receitas da árvore de teste: id, pai, nível e código; o nome é o código. */
    private static void receitas(Object[][] linhas) throws Exception {
        // Besides the organ's entries and fichas, only revenue ids 914011 to 914049 are cleared,
        // the range both tree tests draw their ids from.
        LinhasTeste.executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '914001'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '914001'");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 914011 AND 914049");
        for (Object[] r : linhas) {
            LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, NIVEL, ID_RECEITA, NOME) VALUES (?, ?, ?, ?, ?)",
                    r[0], r[1], r[2], r[3], "RECEITA " + r[3]);
        }
    }

    /** Saúde, quadro 1: IPTU 100,00 e multas do IPTU 30,00, duas alíneas de mesmo prefixo, cada uma soma só a sua arrecadação. */
    @Test
    public void impostosDaSaudeSomamCadaRubricaUmaVez() throws Exception {
        // The tree runs 11100000 > 11120000 > two alíneas 11120201 and 11120202, each with a level
        // 5 and a level 6 descendant; the fichas attach to the two level 6 leaves, 914036 and
        // 914038.
        receitas(new Object[][] {{914031, null, 2, "11100000"}, {914032, 914031, 3, "11120000"}, {914033, 914032, 4, "11120201"},
            {914034, 914032, 4, "11120202"}, {914035, 914033, 5, "1112020101"}, {914036, 914035, 6, "111202010101"},
            {914037, 914034, 5, "1112020201"}, {914038, 914037, 6, "111202020101"}});
        // i = 0 gives ficha 31 on leaf 914036 with entry 914031 of 100,00; i = 1 gives ficha 32 on
        // leaf 914038 with entry 914032 of 30,00, both dated 10/02/2140.
        for (int i = 0; i < 2; i++) {
            LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA) VALUES (2140, '914001', ?, ?)",
                    31 + i, 914036 + 2 * i);
            LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR)"
                    + " VALUES ('REO', ?, 2140, '914001', ?, ?, ?)", 914031 + i, 31 + i, java.sql.Date.valueOf("2140-02-10"), i == 0 ? 100.0 : 30.0);
        }
        DlgSaudeSyriria dialogo = new DlgSaudeSyriria(BancoTeste.acesso(), "S1");
        dialogo.campoDataInicial.setText("01/01/2140");
        // The period 01/01 to 31/03/2140 includes the February entries.
        dialogo.campoDataFinal.setText("31/03/2140");
        dialogo.gerarRelatorio(true);
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        // The \b on each side makes 30,00 match only on its own, so a line showing 130,00 would
        // not satisfy it.
        assertTrue(texto, texto.matches("(?s).*\\b30[.,]00\\b.*"));
        // 260 is (100 + 30) × 2, the figure the quadro would show if each entry were summed twice.
        assertFalse(texto, texto.contains("260"));
    }

    /** SIOPS, receitas: a previsão do exercício seguinte (500,00) não leva a restituição orçada no exercício (-50,00). */
    @Test
    public void siopsPrevisaoDoAnoSeguinteSemARestituicaoDoAno() throws Exception {
        // Root 7000 runs down to leaf 7111010101 at level 6; a second root 92000000 holds 92100000
        // and, under it, leaf 7111010199, whose code shares the prefix 71110101 with the first
        // leaf.
        receitas(new Object[][] {{914011, null, 0, "7000"}, {914012, 914011, 1, "7100"}, {914013, 914012, 2, "7110"},
            {914014, 914013, 3, "7111"}, {914015, 914014, 4, "711101"}, {914016, 914015, 5, "71110101"}, {914017, 914016, 6, "7111010101"},
            {914018, null, 4, "92000000"}, {914019, 914018, 5, "92100000"}, {914020, 914019, 6, "7111010199"}});
        // Each row is {exercise, ficha, revenue id, VL_ORCADA}: 1000,00 in 2140 and 500,00 in 2141
        // on leaf 914017, and -50,00 in 2140 on leaf 914020.
        Object[][] fichas = {{2140, 21, 914017, 1000.0}, {2141, 21, 914017, 500.0}, {2140, 22, 914020, -50.0}};
        for (Object[] f : fichas) {
            LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA) VALUES (?, '914001', ?, ?, ?)",
                    f[0], f[1], f[2], f[3]);
        }
        DialogoSiops dialogo = new DialogoSiops(BancoTeste.acesso(), "SIOPS_REC");
        dialogo.campoDataInicial.setText("01/01/2140");
        dialogo.campoDataFinal.setText("31/12/2140");
        dialogo.gerarRelatorio(true);
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        // 500,00 must appear on its own, while 450, that is 500 - 50, must not.
        assertTrue(texto, texto.matches("(?s).*\\b500[.,]00\\b.*"));
        assertFalse(texto, texto.contains("450"));
    }
}
