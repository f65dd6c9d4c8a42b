/*
 * Checks the fixed-width lines the chronological-order panel writes to its output area for a
 * chosen semester. The fixture is organ 990745 in 2045 with one supplier, expense, resource and
 * ficha, an empenho of 1234,50 dated 01/02/2045 and a liquidation due 10/03/2045. prepararDados
 * calls limpar before inserting and limpar runs again after every test, so rows left by an aborted
 * run cannot collide with the inserts. gerar builds the panel, selects the semester by combo
 * index, clicks Generate and splits the output into lines. The panel's private components are
 * reached by field name through reflection.
 */
package contabil;

import static org.junit.Assert.assertEquals;

import componente.Acesso;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

public class OrdemCronologicaPanelTest {

    /**
     * Organ and year used only by this fixture, so limpar can delete by them without touching
     * other tests' rows.
     */
    private static final String ORGAO = "990745";
    private static final int ANO = 2045;

    private Acesso acesso;

    @Before
    public void prepararDados() throws Exception {
        acesso = BancoTeste.acesso();
        // Clears leftovers first; the inserts below would fail on a duplicate key otherwise.
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", ORGAO, "CAMARA CRONOLOGICA");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, CPF_CNPJ, NOME, ID_ORGAO) VALUES (?, ?, ?, ?)",
                99074501, "11144477735", "FORNECEDOR LICITADO", ORGAO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 99074501, "3390300001", "COMBUSTIVEIS");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, ?)", "0150099745", "PROPRIOS");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO, ID_RECURSO) VALUES (?, ?, ?, ?, ?)",
                9945, ORGAO, ANO, "0150099745", "0150099745");
        // Empenho 12, modality 3 and process 55/2045; the value is a BigDecimal so the database
        // gets 1234.50 exactly.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_FICHA, ID_SUBELEMENTO, ID_MODALIDADE, ID_PROCESSO, DATA, VALOR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                99074501, 12, 0, "EMO", ANO, ORGAO, 99074501, 9945, 99074501, 3, "55/2045", java.sql.Date.valueOf("2045-02-01"), new java.math.BigDecimal("1234.50"));
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ANULACAO, VENCIMENTO, VALOR, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?)",
                99074501, 99074501, "N", java.sql.Date.valueOf("2045-03-10"), new java.math.BigDecimal("1234.50"), ORGAO, ANO);
        // The session statics are set after the inserts and before any panel is built in gerar.
        AccountingDialogs.exercicio = ANO;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
    }

    @After
    public void limpar() throws Exception {
        // Payments, liquidations and empenhos are deleted before the fichas, suppliers and organ
        // they refer to; the expense and resource rows have no ID_ORGAO and are deleted by id.
        for (String tabela : new String[] {"CONTABIL_PAGAMENTO", "CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", 99074501);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", "0150099745");
    }

    @Test
    public void geraAsLinhasDoPrimeiroSemestre() throws Exception {
        assertEquals(Arrays.asList("10032400000" + String.format("%-60s", "CAMARA CRONOLOGICA"),
                "21" + ANO + "NÃO VINCULADO" + String.format("%-29s", "3000"),
                "3" + String.format("%-9s", "LICITACAO") + String.format("%-30s", "55/2045") + String.format("%-60s", "FORNECEDOR LICITADO")
                        + String.format("%-14s", "11144477735") + "OUTROS      " + "0000000012" + "01/02/2045"
                        + String.format("%14s", "1234,50") + "10/03/2045" + String.format("%-10s", " ") + "NÃO"
                        + String.format("%-9s", " ") + "1      " + String.format("%-30s", " ") + String.format("%-25s", "NAO")),
                gerar(0));
    }

    @Test
    public void semestreSemVencimentosSoTemOCabecalho() throws Exception {
        // Index 1 is the second semester; with the only due date in March, only the header line
        // comes out.
        assertEquals(Arrays.asList("10032400000" + String.format("%-60s", "CAMARA CRONOLOGICA")), gerar(1));
    }

    /** Dois pagamentos do empenho: a linha sai com a data do último. */
    @Test
    public void empenhoPagoDuasVezesSaiComOUltimoPagamento() throws Exception {
        // i = 1 pays on "2045-03-15" and i = 2 on "2045-03-16", 600,00 each.
        for (int i = 1; i <= 2; i++) {
            executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ANULACAO, DATA, VALOR, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    99074500 + i, 99074501, "N", java.sql.Date.valueOf("2045-03-1" + (4 + i)), new java.math.BigDecimal("600.00"), ORGAO, ANO);
        }
        java.util.List<String> linhas = gerar(0);
        assertEquals(3, linhas.size());
        // Columns 160–170 hold the due date and 170–180 the payment date, which must be the later
        // payment, 16/03.
        assertEquals("10/03/2045" + "16/03/2045", linhas.get(2).substring(160, 180));
    }

    /** Duas liquidações do empenho no semestre: cada linha sai com o valor da sua liquidação. */
    @Test
    public void cadaLiquidacaoSaiComOSeuValor() throws Exception {
        // A second liquidation of 500,00 due 10/04/2045, still in the first semester, adds a
        // fourth line.
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ANULACAO, VENCIMENTO, VALOR, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?)",
                99074502, 99074501, "N", java.sql.Date.valueOf("2045-04-10"), new java.math.BigDecimal("500.00"), ORGAO, ANO);
        java.util.List<String> linhas = gerar(0);
        assertEquals(4, linhas.size());
        // Columns 146–160 are the value right-aligned to 14 and 160–170 the due date, so each line
        // carries its own liquidation.
        assertEquals(String.format("%14s", "1234,50") + "10/03/2045", linhas.get(2).substring(146, 170));
        assertEquals(String.format("%14s", "500,00") + "10/04/2045", linhas.get(3).substring(146, 170));
    }

    private java.util.List<String> gerar(int semestre) throws Exception {
        OrdemCronologicaPanel painel = new OrdemCronologicaPanel(null, acesso);
        ((JComboBox) campo(painel, "cmbSemester")).setSelectedIndex(semestre);
        ((AbstractButton) campo(painel, "btnGenerate")).doClick();
        // String.split drops trailing empty strings, so a final newline adds no empty line to the
        // list.
        return Arrays.asList(((JTextArea) campo(painel, "txtOutput")).getText().split("\n"));
    }

    private static Object campo(Object dono, String nome) throws Exception {
        // getDeclaredField looks only at the panel's own class, not its superclasses.
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }

    /**
     * Parameters are bound in order from index 1; the statement is closed even when executeUpdate
     * throws.
     */
    private void executar(String sql, Object... valores) throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        try {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
