/*
 * Integration test for the monthly export dialog, run against a test database. prepararDados
 * inserts one body, its parameters, two suppliers, a decree and a revenue entry dated in March,
 * then sets the static period in AccountingDialogs. Each test picks an export item, points the
 * dialog at a temporary folder and waits on a latch released by the finish callback. It then
 * compares the fixed-width lines of the files it reads back. limpar runs both before and after
 * each test, so leftovers from an aborted run can't clash with the inserts.
 */
package app.exportacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;
import componente.Callback;

import contabil.AccountingDialogs;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

public class GalvitoExportDialogTest {

    /**
     * Every inserted row is tied to this body id, so cleanup can delete by ID_ORGAO.
     */
    private static final String ORGAO = "990731";
    /**
     * Tables cleaned by ID_ORGAO; CONTABIL_RECEITA and CONTABIL_PLANO_CONTA are removed by their
     * own ids in limpar.
     */
    private static final String[] TABELAS = {"CONTABIL_ORGAO", "CONTABIL_PARAMETRO", "FORNECEDOR",
        "CONTABIL_DECRETO", "CONTABIL_FICHA_RECEITA", "CONTABIL_LANCTO_RECEITA", "CONTABIL_PAGAMENTO",
        "CONTABIL_RETENCAO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "CONTABIL_FICHA_EXTRA"};

    private Acesso acesso;

    @Before
    public void prepararDados() throws Exception {
        acesso = BancoTeste.acesso();
        limpar();
        // Tribunal code 7311 becomes the start of every output file name; see linhas.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, NOME) VALUES (?, ?, ?)", ORGAO, 7311, "ORGAO TESTE");
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, SEQ_BANCO, SEQ_DIARIO) VALUES (?, ?, ?, ?)", 2031, ORGAO, 1, 1);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, CPF_CNPJ, NOME, ID_TIPO, ID_ORGAO, COMP_CADASTRO) VALUES (?, ?, ?, ?, ?, ?)",
                99073101, "111.444.777-35", "FORNECEDOR VALIDO", 1, ORGAO, "203103");
        // A second supplier with a different CPF, which the first test expects to be exported and
        // also reported as invalid in the log.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, CPF_CNPJ, NOME, ID_TIPO, ID_ORGAO, COMP_CADASTRO) VALUES (?, ?, ?, ?, ?, ?)",
                99073102, "123.456.789-00", "FORNECEDOR INVALIDO", 1, ORGAO, "203103");
        executar("INSERT INTO CONTABIL_DECRETO (ID_LEI, ID_DECRETO, DATA, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                "1234", "56", java.sql.Date.valueOf("2031-03-10"), ORGAO, 2031);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?)",
                99073101, "1112010100", "IPTU", 2031);
        // Child revenue under 99073101; the revenue ficha below points at this child, not at the
        // parent.
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_RECEITA, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                99073102, 99073101, "111201010001", "IPTU PRINCIPAL", 2031);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA) VALUES (?, ?, ?, ?)",
                9931, ORGAO, 2031, 99073102);
        // 1500.00 dated 2031-03-05, which falls inside the exported month of March.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, ID_EXERCICIO, ID_ORGAO, VALOR, DATA, ID_FICHA) VALUES (?, ?, ?, ?, ?, ?, ?)",
                99073101, "REO", 2031, ORGAO, new java.math.BigDecimal("1500.00"), java.sql.Date.valueOf("2031-03-05"), 9931);
        // Static settings read by the dialog. They stay set after the test, so each test relies on
        // prepararDados setting them again.
        AccountingDialogs.exercicio = 2031;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        AccountingDialogs.PeriodKey.year = 2031;
        // Month 3 matches the "03" in the file name prefix built by linhas.
        AccountingDialogs.PeriodKey.month = 3;
    }

    @After
    public void limpar() throws Exception {
        for (String tabela : TABELAS) {
            // One parameterised delete per table; tables with no matching rows are simply left
            // unchanged.
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (?, ?)", 99073101, 99073102);
        // This plan account is only inserted by the retention test, and deleting it is harmless
        // when it is absent.
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", 99073101);
    }

    @Test
    public void exportaOMesEscolhidoParaAPasta() throws Exception {
        // Item 0 of the export combo, with March chosen in the month combo by exportar.
        File pasta = exportar(0);

        // Decree line: year 2031, decree 56 and law 1234 each left-padded with zeros to 8 digits,
        // between two six-zero fields.
        assertEquals(Arrays.asList("000000" + "2031" + "00000056" + "00001234" + "000000"), linhas(pasta, "Decretos.txt"));
        // Revenue line: 1500.00 comes out as "000000001.500,00", using dot thousands and a comma
        // decimal padded to 16, followed by month 03 and year 2031.
        assertEquals(Arrays.asList("000000" + "011120101" + "1" + "000000001.500,00" + "03" + "2031" + "000000"),
                linhas(pasta, "ReceitaOrcamentaria.txt"));
        List<String> fornecedores = linhas(pasta, "Fornecedores.txt");
        // Compared as sets, so the order of supplier lines isn't checked. The CPF digits are
        // left-padded with zeros to 14, and the name is right-padded with spaces to 80 by %-80s.
        assertEquals(new HashSet<String>(Arrays.asList(
                "000000" + "00011144477735" + String.format("%-80s", "FORNECEDOR VALIDO") + "1" + "000000",
                "000000" + "00012345678900" + String.format("%-80s", "FORNECEDOR INVALIDO") + "1" + "000000")),
                new HashSet<String>(fornecedores));
        // The invalid supplier is still written to the file; the error only goes to the log.
        assertTrue(log.getText().contains("   * Erro >> CPF/CNPJ invalido fornecedor - FORNECEDOR INVALIDO"));
        // The valid supplier must not show up in the log at all, not even as a progress message.
        assertFalse(log.getText().contains("FORNECEDOR VALIDO"));
    }

    /** Até 2008: um empenho pago duas vezes no mês tem sua retenção somada uma vez só. */
    @Test
    public void retencaoDeEmpenhoPagoDuasVezesNoMes() throws Exception {
        // Moves the exercise back to 2008, after @Before has set 2031, so the year-dependent
        // retention rule applies.
        AccountingDialogs.exercicio = 2008;
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                99073101, "211110101", "INSS RETIDO", 6, 2008);
        // Extra ficha 31, linked to the plan account above, is the ficha the retention is posted
        // against.
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_DTCE, ID_REGPLANO) VALUES (?, ?, ?, ?, ?, ?)",
                2008, ORGAO, 31, "E", "20000015", 99073101);
        // Unit "020100"; the expected line carries its first five characters, "02010".
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_UNIDADE) VALUES (?, ?, ?, ?)", 9931, ORGAO, 2008, "020100");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA) VALUES (?, ?, ?, ?, ?, ?, ?)",
                99073101, 5, 0, "EMO", 2008, ORGAO, 9931);
        // A single retention of 100.00 for the empenho.
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXTRA, ID_EXERCICIO, ID_ORGAO, TIPO_FICHA, VALOR) VALUES (?, ?, ?, ?, ?, ?, ?)",
                99073101, 99073101, 31, 2008, ORGAO, "E", new java.math.BigDecimal("100.00"));
        // Two payments of 50.00 on 2008-03-11 and 2008-03-12, both inside March.
        for (int i = 1; i <= 2; i++) {
            executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ANULACAO, DATA, VALOR, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    99073100 + i, 99073101, "N", java.sql.Date.valueOf("2008-03-1" + i), new java.math.BigDecimal("50.00"), ORGAO, 2008);
        }
        File pasta = exportar(18);
        // A single line with 100,00: the retention is counted once even though the empenho was
        // paid twice in the month.
        assertEquals(Arrays.asList("000000" + "2008" + "02010" + "0000005" + "0000001" + "0000000000100,00" + "1000000"),
                Files.readAllLines(new File(pasta, "7311032008Retencao.txt").toPath(), Charset.defaultCharset()));
    }

    /**
     * Filled by exportar with the dialog's text area, so the tests can read the log after the
     * export finishes.
     */
    private JTextArea log;

    /** Exporta o item do combo no mês de março e espera o fim. */
    private File exportar(int item) throws Exception {
        // A fresh temporary folder per call, so files from another test can never satisfy an
        // assertion.
        File pasta = Files.createTempDirectory("galvito").toFile();
        GalvitoExportDialog dialogo = new GalvitoExportDialog(acesso);
        // The export finishes asynchronously, so the test blocks on this latch until the finish
        // callback counts it down.
        final CountDownLatch fim = new CountDownLatch(1);
        dialogo.setOnFim(new Callback() {
            public void acao() {
                fim.countDown();
            }
        });
        // Controls are found by type, not by name. Every text field gets the folder path, a combo
        // with exactly 12 entries is set to index 2, any other combo gets item, and the last text
        // area found becomes log.
        for (Component c : componentes(dialogo.getContentPane(), new ArrayList<Component>())) {
            if (c instanceof JTextField) {
                ((JTextField) c).setText(pasta.getPath());
            } else if (c instanceof JComboBox) {
                ((JComboBox) c).setSelectedIndex(((JComboBox) c).getItemCount() == 12 ? 2 : item);
            } else if (c instanceof JTextArea) {
                log = (JTextArea) c;
            }
        }
        try {
            // If the callback doesn't arrive within 120 seconds, the assertion fails. finally
            // still disposes the dialog so no window is left open.
            dialogo.eventoF6();
            assertTrue(fim.await(120, TimeUnit.SECONDS));
        } finally {
            dialogo.dispose();
        }
        return pasta;
    }

    private List<String> linhas(File pasta, String arquivo) throws Exception {
        // The prefix is tribunal 7311, then month 03, then year 2031.
        return Files.readAllLines(new File(pasta, "7311032031" + arquivo).toPath(), Charset.defaultCharset());
    }

    /**
     * Depth-first walk that adds every container itself before its children, so nested panels are
     * searched too.
     */
    private static List<Component> componentes(Container pai, List<Component> lista) {
        for (Component c : pai.getComponents()) {
            lista.add(c);
            if (c instanceof Container) {
                componentes((Container) c, lista);
            }
        }
        return lista;
    }

    /**
     * Binds the values in order to 1-based parameters; the statement is closed in finally even
     * when the update throws.
     */
    private void executar(String sql, Object... valores) throws Exception {
        Connection c = acesso.getConexao();
        PreparedStatement ps = c.prepareStatement(sql);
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
