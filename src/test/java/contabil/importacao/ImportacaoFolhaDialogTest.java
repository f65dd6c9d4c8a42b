/*
 * Tests the second payroll import model. Each line names a ficha, a supplier, a value and a
 * document; LeitorFolha matches every line to the empenhos of that ficha and supplier.
 * ImportacaoFolhaDialog then creates a liquidated SEO sub-empenho from the matched empenho. Setup
 * creates empenho 97501, number 12, for 3000 on ficha 74 and supplier 31.
 */
package contabil.importacao;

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

/** A importação da folha de gastos (modelo 2): sub-empenhos dos empenhos da ficha e do fornecedor. */
public class ImportacaoFolhaDialogTest {

    /** A despesa da linha sai como sub-empenho liquidado do empenho; sem empenho a linha não tem de onde sair. */
    @Test
    public void importaSubempenhoDoEmpenhoDaFicha() throws Exception {
        String orgao = "'" + ORGAO + "'";
        Acesso acesso = iniciar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + orgao + ")",
                "DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + orgao, "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = " + orgao,
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = " + orgao, "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 97501",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (97501, '33903900', 'SERVICOS', " + ANO + ")",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_REGDESPESA, ID_ORGAO, ID_EXERCICIO, VL_ORCADA) VALUES (74, 97501, " + orgao + ", " + ANO + ", 5000)",
                "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (31, " + orgao + ", 'SERVIDORES', '52998224725')",
                "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, VALOR, DATA, ID_MODALIDADE, ID_COMPRA) "
                + "VALUES (97501, 12, 0, 'EMO', " + ANO + ", " + orgao + ", 74, 31, 3000, CURRENT_DATE, 1, 0)");
        List<LancamentoFolha> lancamentos;
        try (Connection c = acesso.novaConexao()) {
            // The second line names supplier 32, which has no empenho, so it must be marked as
            // inconsistent.
            lancamentos = LeitorFolha.lerLancamentos(c, Arrays.asList("74;;31;1.200,00;;DOC 3;FOLHA DE GASTOS", "74;;32;10,00;;DOC 3;FOLHA"));
        }
        // The first line must be matched to empenho 97501.
        assertEquals(97501, lancamentos.get(0).getEmpenhos().get(0).getIdRegEmpenho());
        assertTrue(lancamentos.get(1).isInconsistente());
        ImportacaoFolhaDialog dialogo = new ImportacaoFolhaDialog(acesso);
        Method preencher = ImportacaoFolhaDialog.class.getDeclaredMethod("preencherTabela", List.class);
        preencher.setAccessible(true);
        // o Navegar começa a leitura com as alocações vazias
        java.lang.reflect.Field alocacoes = ImportacaoFolhaDialog.class.getDeclaredField("alocacoes");
        alocacoes.setAccessible(true);
        alocacoes.set(dialogo, new java.util.ArrayList<Object>());
        digitarData(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // Only the consistent first line is loaded into the table.
        preencher.invoke(dialogo, lancamentos.subList(0, 1));
        try (Connection c = acesso.novaTransacao()) {
            assertTrue(mensagens.toString(), dialogo.importarFolha(c));
            c.commit();
        }
        // The new SEO row keeps ID_EMPENHO 12, the number of its parent empenho, and its
        // liquidação must be for the 1.200,00 of the line.
        assertEquals(1200.0, ((Number) valor(acesso, "SELECT L.VALOR FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E "
                + "ON E.ID_REGEMPENHO = L.ID_REGEMPENHO WHERE E.ID_ORGAO = '" + ORGAO + "' AND E.TIPO_DESPESA = 'SEO' AND E.ID_EMPENHO = 12")).doubleValue(), 0.001);
    }
}
