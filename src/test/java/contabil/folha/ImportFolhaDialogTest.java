/*
 * Tests the TXT payroll import. preparar clears the órgão's liquidações, retenções, empenhos,
 * compras, fichas and suppliers, then creates despesa 97301, ficha 72, extra ficha 902 and
 * supplier 31. ler parses the given lines with FolhaTxtParser and loads the entries into the
 * dialog through its private fillTable; the import button's state is checked after that step.
 * importarFolha then writes everything on a transaction that the test commits.
 */
package contabil.folha;

import static contabil.DadosTelas.*;
import static org.junit.Assert.*;

import componente.Acesso;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;

import org.junit.Before;
import org.junit.Test;

/** A importação da folha em TXT: empenho, liquidação e retenção da folha. */
public class ImportFolhaDialogTest {

    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        String orgao = "'" + ORGAO + "'";
        // The liquidação delete comes first because its subquery finds the órgão's empenhos; once
        // the empenho delete has run, that subquery would find nothing and the liquidações would
        // be left behind.
        acesso = iniciar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + orgao + ")",
                "DELETE FROM CONTABIL_RETENCAO WHERE ID_ORGAO = " + orgao, "DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + orgao,
                "DELETE FROM COMPRA_ITEM WHERE ID_ORGAO = " + orgao, "DELETE FROM COMPRA WHERE ID_ORGAO = " + orgao,
                "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = " + orgao, "DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = " + orgao,
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = " + orgao, "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 97301",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO, ID_CONTRAPARTIDA) VALUES (97301, '31901100', 'VENCIMENTOS', " + ANO + ", 5)",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_REGDESPESA, ID_ORGAO, ID_EXERCICIO, VL_ORCADA) VALUES (72, 97301, " + orgao + ", " + ANO + ", 5000)",
                "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, TIPO_FICHA, NOME, ID_ORGAO, ID_EXERCICIO) VALUES (902, 'O', 'INSS', " + orgao + ", " + ANO + ")",
                "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (31, " + orgao + ", 'SERVIDORES', '52998224725')");
    }

    /**
     * The parsing connection is already closed when fillTable runs, so the dialog works only from
     * the parsed entries.
     */
    private ImportFolhaDialog ler(String... linhas) throws Exception {
        ImportFolhaDialog dialogo = new ImportFolhaDialog(acesso);
        List<FolhaLancamento> lancamentos;
        try (Connection c = acesso.novaConexao()) {
            lancamentos = FolhaTxtParser.parse(c, Arrays.asList(linhas));
        }
        // fillTable is private and is called through reflection, since the test skips choosing a
        // file.
        Method preencher = ImportFolhaDialog.class.getDeclaredMethod("fillTable", List.class);
        preencher.setAccessible(true);
        preencher.invoke(dialogo, lancamentos);
        return dialogo;
    }

    /** O empenho da folha é liquidado e recebe a retenção da linha seguinte. */
    @Test
    public void importaEmpenhoComRetencao() throws Exception {
        // The "E" line points to ficha 72, supplier 31 and 1.000,00. The "R" line points to extra
        // 902, type O, the same supplier and 110,00.
        ImportFolhaDialog dialogo = ler("E;72;;31;1;1.000,00;;FOLHA 01;FOLHA DE PAGAMENTO", "R;902;O;31;110,00;;FOLHA 01");
        assertTrue(((JButton) campo(dialogo, ImportFolhaDialog.class, "btnImportar")).isEnabled());
        // The import date is typed as today's date in dd/MM/yyyy.
        digitarData(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        try (Connection c = acesso.novaTransacao()) {
            // importarFolha writes on the transaction it is given, and the test commits only after
            // it has returned true.
            assertTrue(mensagens.toString(), dialogo.importarFolha(c));
            c.commit();
        }
        // The empenho created from ficha 72 must have type EMO and ORIGEM FOLHATXT.
        assertEquals("FOLHATXT", valor(acesso, "SELECT ORIGEM FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '" + ORGAO + "' AND TIPO_DESPESA = 'EMO' AND ID_FICHA = 72"));
        // The liquidação must be for the full 1.000,00 of the E line, and the retenção for the
        // 110,00 of the R line.
        assertEquals(1000.0, ((Number) valor(acesso, "SELECT L.VALOR FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E "
                + "ON E.ID_REGEMPENHO = L.ID_REGEMPENHO WHERE E.ID_ORGAO = '" + ORGAO + "'")).doubleValue(), 0.001);
        assertEquals(110.0, ((Number) valor(acesso, "SELECT VALOR FROM CONTABIL_RETENCAO WHERE ID_ORGAO = '" + ORGAO + "' AND ID_EXTRA = 902")).doubleValue(), 0.001);
    }

    /** Uma linha de fornecedor que não existe deixa o arquivo sem importar. */
    @Test
    public void recusaArquivoComFornecedorDesconhecido() throws Exception {
        // Supplier 99 is not created by preparar, so the line is rejected and the import button
        // must stay disabled.
        ImportFolhaDialog dialogo = ler("E;72;;99;1;1.000,00;;FOLHA 01;FOLHA DE PAGAMENTO");
        assertFalse(((JButton) campo(dialogo, ImportFolhaDialog.class, "btnImportar")).isEnabled());
    }
}
