/*
 * Has the public-accounts Anexo 01 write revenue and expense totals under their top-level
 * categories to an HTML file. Exercise 2145 gets one category and one leaf for revenue and the
 * same for expense, plus a ficha per leaf for organ 914501. It also gets a realized revenue of
 * 4321 and a commitment of 1234. The report writes the file, which is read back and searched.
 */
package relatorio.contapublica;

import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class RptCPAnexo01Test {

    @Test
    public void anexo01GravaReceitaEDespesaPorCategoriaNoArquivo() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '914501'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '914501'");
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '914501'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '914501'");
        // The category tables are keyed by exercise, not organ, so they are cleared by exercise
        // 2145 after the fichas and movements that point at them.
        LinhasTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = 2145");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = 2145");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_EXERCICIO, ID_RECEITA, NOME, NIVEL) VALUES (914501, 2145, '11000000', 'RECEITA TRIBUTARIA', 1)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_EXERCICIO, ID_RECEITA, NOME, NIVEL) VALUES (914502, 2145, '11120200', 'IPTU', 6)");
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_EXERCICIO, ID_DESPESA, NOME, NIVEL) VALUES (914501, 2145, '31000000', 'PESSOAL E ENCARGOS', 1)");
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_EXERCICIO, ID_DESPESA, NOME, NIVEL) VALUES (914502, 2145, '31901100', 'VENCIMENTOS', 4)");
        // Each ficha points at a leaf (IPTU at level 6, VENCIMENTOS at level 4), not at a
        // category, yet the assertions look for the level-1 category names next to the amounts.
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA) VALUES (2145, '914501', 1, 914502)");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA) VALUES (2145, '914501', 1, 914502)");
        LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR)"
                + " VALUES ('REO', 914501, 2145, '914501', 1, ?, 4321)", java.sql.Date.valueOf("2145-06-01"));
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR)"
                + " VALUES (914501, 2145, '914501', 1, 'EMO', ?, 1234)", java.sql.Date.valueOf("2145-07-01"));
        File arquivo = File.createTempFile("anexo01", ".htm");
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2145;
        try {
            new RptCPAnexo01(null, BancoTeste.acesso(), arquivo.getPath(), 2, 2145, "'914501'", "91.45.01 ORGAO").exibirRelatorio();
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
        // A fixed ISO-8859-1 charset makes the bytes decode the same whatever the platform default
        // is.
        String texto = new String(Files.readAllBytes(arquivo.toPath()), "ISO-8859-1");
        // The file is deleted before the assertions, so a failing assertion does not leave the
        // temp file behind.
        arquivo.delete();
        // Either grouping mark is accepted because the number format depends on the locale.
        assertTrue(texto, texto.contains("RECEITA TRIBUTARIA") && (texto.contains("4.321") || texto.contains("4,321")));
        assertTrue(texto, texto.contains("PESSOAL E ENCARGOS") && (texto.contains("1.234") || texto.contains("1,234")));
    }
}
