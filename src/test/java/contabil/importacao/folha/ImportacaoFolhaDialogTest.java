/*
 * Runs the folha import end to end against the database. iniciar receives deletes and inserts that
 * set up despesa 97401, ficha 73 and fornecedor 31 for ORGAO. ParserFolha then turns two
 * semicolon-separated lines into LinhaFolha objects on a plain connection. Only the consistent
 * line reaches the dialog's private preencherTabela, and importarFolha then runs on a transaction
 * that is committed only after it succeeds. The stored liquidation is read back by joining
 * CONTABIL_LIQUIDACAO to the CONTABIL_EMPENHO rows with ORIGEM 'FOLHATXT'.
 */
package contabil.importacao.folha;

import static contabil.DadosTelas.*;
import static org.junit.Assert.*;

import componente.Acesso;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** A importação da folha, modelo 3: cada linha um empenho liquidado. */
public class ImportacaoFolhaDialogTest {

    /** A linha vira empenho e liquidação da folha; uma ficha que não existe deixa a linha inconsistente. */
    @Test
    public void importaEmpenhoLiquidado() throws Exception {
        // ORGAO is quoted once so every statement can splice it in as an SQL literal. The
        // liquidation delete comes first because its subquery finds rows through CONTABIL_EMPENHO,
        // which would already be empty if the empenhos went first.
        String orgao = "'" + ORGAO + "'";
        Acesso acesso = iniciar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + orgao + ")",
                "DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + orgao, "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = " + orgao,
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = " + orgao, "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 97401",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (97401, '31901100', 'VENCIMENTOS', " + ANO + ")",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_REGDESPESA, ID_ORGAO, ID_EXERCICIO, VL_ORCADA) VALUES (73, 97401, " + orgao + ", " + ANO + ", 5000)",
                "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (31, " + orgao + ", 'SERVIDORES', '52998224725')");
        List<LinhaFolha> linhas;
        try (Connection c = acesso.novaConexao()) {
            // The two lines differ in their first field: 73 is the ficha seeded above and 74 was
            // never inserted, so only the second line should be marked inconsistent.
            linhas = ParserFolha.parse(c, Arrays.asList("73;;31;1;2.500,00;;FOLHA DE PAGAMENTO;FOLHA 02", "74;;31;1;10,00;;FOLHA;FOLHA 02"));
        }
        assertFalse(linhas.get(0).isInconsistente());
        assertTrue(linhas.get(1).isInconsistente());
        ImportacaoFolhaDialog dialogo = new ImportacaoFolhaDialog(acesso);
        // preencherTabela is private, so it is looked up by its List parameter type and opened
        // with setAccessible before the invoke.
        Method preencher = ImportacaoFolhaDialog.class.getDeclaredMethod("preencherTabela", List.class);
        preencher.setAccessible(true);
        // subList(0, 1) keeps only index 0, so the inconsistent line never reaches the table.
        preencher.invoke(dialogo, linhas.subList(0, 1));
        digitarData(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        try (Connection c = acesso.novaTransacao()) {
            // The commit is reached only when importarFolha returned true; otherwise the assertion
            // fails first, showing the collected messages.
            assertTrue(mensagens.toString(), dialogo.importarFolha(c));
            c.commit();
        }
        // 2500.0 is the field '2.500,00' of the first line, read with a dot for thousands and a
        // comma for decimals; the 0.001 delta absorbs double rounding.
        assertEquals(2500.0, ((Number) valor(acesso, "SELECT L.VALOR FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E "
                + "ON E.ID_REGEMPENHO = L.ID_REGEMPENHO WHERE E.ID_ORGAO = '" + ORGAO + "' AND E.ORIGEM = 'FOLHATXT' AND E.ID_FICHA = 73")).doubleValue(), 0.001);
    }
}
