/*
 * Checks that the own-revenue projection puts each collected value in its calendar month. Ficha
 * 9871 sits on the IPTU leaf in both 2025 and 2026. The entries are January 100 and March 300 in
 * 2026, and January 100, March 200 and April 400 in 2025. parametrosRelatorio fills proprio1_m
 * with the previous year's month m and proprio2_m with the current year's. With month 3 as the
 * argument, April is the first month the test expects to be projected.
 */
package relatorio;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

/** Projeção da receita própria: cada valor no seu mês, e os meses seguintes projetados do ano anterior com o último percentual. */
public class RptProjecaoTest {

    private static final String ORGAO = "RPRJ01";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO PROJECAO')", ORGAO);
        // ru > a > s (imposto, 1112...) > r, a receita das fichas
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (987001, '1000', 'RECEITAS CORRENTES')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, ID_PARENTE) VALUES (987002, '1110', 'IMPOSTOS', 987001)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, ID_PARENTE) VALUES (987003, '11120000', 'PATRIMONIO', 987002)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, ID_PARENTE) VALUES (987004, '11120200', 'IPTU', 987003)");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA) VALUES (9871, ?, 2026, 987004)", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA) VALUES (9871, ?, 2025, 987004)", ORGAO);
        // Sem arrecadação em fevereiro, nem neste ano nem no anterior.
        lancamento(1, "2026-01-10", 100);
        lancamento(2, "2026-03-10", 300);
        lancamento(3, "2025-01-10", 100);
        lancamento(4, "2025-03-10", 200);
        lancamento(5, "2025-04-10", 400);
    }

    /**
     * The exercício is read from the first four characters of the date, so each entry lands on the
     * ficha of its own year. Entry ids are 987000 + id.
     */
    private void lancamento(int id, String data, double valor) throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, DATA, ID_FICHA, ID_ORGAO, ID_EXERCICIO, VALOR) "
                + "VALUES (?, 'REO', ?, 9871, ?, ?, ?)", 987000 + id, java.sql.Date.valueOf(data), ORGAO, Integer.parseInt(data.substring(0, 4)), valor);
    }

    @After
    public void apagar() throws Exception {
        for (String tabela : new String[] {"CONTABIL_LANCTO_RECEITA", "CONTABIL_FICHA_RECEITA", "CONTABIL_ORGAO"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // Revenue nodes carry no organ column, so they are removed by their id range.
        LinhasTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 987001 AND 987004");
    }

    @Test
    public void mesSemArrecadacaoNaoDeslocaOsMesesSeguintes() {
        Map parametros = new HashMap();
        new RptProjecao(BancoTeste.acesso().getConexao(), false, 3, "TESTE", 0).parametrosRelatorio(parametros);
        // February has no entries in either year, yet March must still land in slot 3 rather than
        // move into slot 2.
        assertEquals(100, (Double) parametros.get("proprio2_1"), 0.001);
        assertEquals(300, (Double) parametros.get("proprio2_3"), 0.001);
        // proprio1_3 is the previous year's March, the 200 posted for 2025.
        assertEquals(200, (Double) parametros.get("proprio1_3"), 0.001);
        // abril: 400 do ano anterior mais o crescimento acumulado até março, 400 / 300 - 1
        assertEquals(533.33, (Double) parametros.get("proprio2_4"), 0.01);
    }
}
