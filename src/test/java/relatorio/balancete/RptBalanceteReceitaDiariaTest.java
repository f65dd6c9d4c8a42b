/*
 * receitas builds one revenue, ficha 3 of 2140 for its own organ, with REO entries, and returns a
 * grouped query that has no date filter. The report receives the start and end as SQL literals.
 * The first test opens the report window and expects 610 + 30 = 640 for April. The second passes
 * "NULL" as the start and expects March 600 + April 40 = 640. In both, the 8000 from May is
 * excluded.
 */
package relatorio.balancete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptBalanceteReceitaDiariaTest {

    @Test
    public void receitaPorFichaSomaSoOPeriodo() throws Exception {
        String sql = receitas(914601, "ALUGUEIS TESTE", "2140-04-05", 610.0, "2140-04-06", 30.0, "2140-05-06", 8000.0);
        new RptBalanceteReceitaDiaria(null, BancoTeste.acesso(), true, sql, "'2140-04-01'", "'2140-04-30'", 4, "RECEITAS", 1).exibirRelatorio();
        // exibirRelatorio opens a window, and the filled print is read back from it.
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        assertTrue(texto, texto.contains("ALUGUEIS TESTE") && texto.contains("640"));
        // 8.640 would appear only if May's 8000 were added to the 640.
        assertTrue(texto, !texto.contains("8.640") && !texto.contains("8,640"));
    }

    @Test
    public void periodoAbertoNoInicioSomaAteOFim() throws Exception {
        String sql = receitas(914602, "ALUGUEIS ABERTO", "2140-03-05", 600.0, "2140-04-06", 40.0, "2140-05-06", 8000.0);
        // "NULL" goes in unquoted, unlike the quoted dates, to leave the start of the period open.
        List linhas = new RptBalanceteReceitaDiaria(null, BancoTeste.acesso(), true, sql, "NULL", "'2140-04-30'", 4, "RECEITAS", 1).getRelatorio();
        assertEquals(1, linhas.size());
        assertEquals(640.0, ((RptBalanceteReceitaDiaria.Tabela) linhas.get(0)).getValor(), 0.001);
    }

    /** Organ id's ficha 3 of 2140 with its REO entries (date, value pairs); returns the report's query. */
    private static String receitas(int id, String nome, Object... datasEValores) throws Exception {
        // The organ is the id wrapped in quotes, for example '914601', so each test writes under
        // its own organ and revenue id.
        String orgao = "'" + id + "'";
        LinhasTeste.executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = " + orgao);
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = " + orgao);
        LinhasTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = " + id);
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (?, '13110000', ?)", id, nome);
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA) VALUES (2140, " + orgao + ", 3, " + id + ")");
        // The arguments alternate date and value. Entry ids are id * 10 + i with i even, for
        // example 9146010, 9146012 and 9146014.
        for (int i = 0; i < datasEValores.length; i += 2) {
            LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, 2140, " + orgao + ", 3, ?, ?)",
                    id * 10 + i, java.sql.Date.valueOf((String) datasEValores[i]), datasEValores[i + 1]);
        }
        // The query sums every REO entry of the ficha. Any date restriction the asserts rely on
        // must come from the start and end arguments.
        return "SELECT F.ID_FICHA, R.NOME AS RECEITA, SUM(l.VALOR) AS VALOR, R.ID_RECEITA AS CODIGO\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "WHERE F.ID_ORGAO = " + orgao + " AND L.TIPO = 'REO'\n"
                + "\nGROUP BY F.ID_FICHA, R.NOME, R.ID_RECEITA ORDER BY F.ID_FICHA";
    }
}
