/*
 * Integration test for the four-month export dialog. prepararDados creates a body, its exercise
 * with the LDO and budget law, a decree, a January revenue entry and an authorising officer. Each
 * test reaches private controls of the dialog by field name through reflection, starts the export
 * and waits for the finish callback. It then checks the files named with tribunal 742, month 01
 * and year 2042.
 */
package app.galvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;
import componente.Callback;

import contabil.AccountingDialogs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.Arrays;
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

    private static final String ORGAO = "990742";
    /**
     * Used both as the exercise id and inside the expected lines and file names.
     */
    private static final int ANO = 2042;

    private Acesso acesso;

    @Before
    public void prepararDados() throws Exception {
        acesso = BancoTeste.acesso();
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, NOME) VALUES (?, ?, ?)", ORGAO, 742, "ORGAO QUADRIMESTRE");
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, SEQ_BANCO, SEQ_DIARIO) VALUES (?, ?, ?, ?)", ANO, ORGAO, 1, 1);
        // LDO 101 dated 2041-06-30 and budget law 202 dated 2041-12-20; both appear in
        // Orcamento.txt.
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO, NU_LDO, DT_LDO, NU_LEI, DT_LEI) VALUES (?, ?, ?, ?, ?)",
                ANO, "101", java.sql.Date.valueOf("2041-06-30"), "202", java.sql.Date.valueOf("2041-12-20"));
        executar("INSERT INTO CONTABIL_DECRETO (ID_LEI, ID_DECRETO, DATA, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                "202", "7", java.sql.Date.valueOf("2042-01-15"), ORGAO, ANO);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?)",
                99074201, "1112020000", "ITBI", ANO);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_RECEITA, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                99074202, 99074201, "111202000001", "ITBI PRINCIPAL", ANO);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA) VALUES (?, ?, ?, ?)",
                9942, ORGAO, ANO, 99074202);
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, ID_EXERCICIO, ID_ORGAO, VALOR, DATA, ID_FICHA) VALUES (?, ?, ?, ?, ?, ?, ?)",
                99074201, "REO", ANO, ORGAO, new java.math.BigDecimal("250.00"), java.sql.Date.valueOf("2042-01-20"), 9942);
        // This row carries no body id, so limpar removes it by name.
        executar("INSERT INTO CONTABIL_ORDENADOR (NOME, CPF, DT_INICIAL, DT_FINAL, TIPO_ORDENADOR) VALUES (?, ?, ?, ?, ?)",
                "ORDENADOR QUADRIMESTRE", "123.456.789-01", java.sql.Date.valueOf("2042-01-01"), java.sql.Date.valueOf("2042-12-31"), "1");
        // Only the exercise and the body are set here; the period comes from the dialog's own
        // controls.
        AccountingDialogs.exercicio = ANO;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
    }

    @After
    public void limpar() throws Exception {
        // Includes CONTABIL_UNIDADE and CONTABIL_CREDITO, which only some tests insert into.
        for (String tabela : new String[] {"CONTABIL_UNIDADE", "CONTABIL_CREDITO", "CONTABIL_LANCTO_RECEITA", "CONTABIL_FICHA_RECEITA", "CONTABIL_DECRETO", "CONTABIL_PARAMETRO", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (?, ?)", 99074201, 99074202);
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", ANO);
        executar("DELETE FROM CONTABIL_ORDENADOR WHERE NOME = ?", "ORDENADOR QUADRIMESTRE");
    }

    @Test
    public void todosOsArquivosDoPrimeiroQuadrimestre() throws Exception {
        File pasta = exportar();
        // Dates are written as ddMMyyyy (30062041, 20122041), and each number is left-aligned and
        // padded with spaces to 8 characters.
        assertEquals(Arrays.asList("000000" + ANO + "30062041" + "101     " + "20122041" + "202     " + "000000"),
                linhas(pasta, "Orcamento.txt"));
        assertEquals(Arrays.asList("000000" + ANO + "00000007" + "00000202" + "000000"), linhas(pasta, "Decretos.txt"));
        // 250.00 is written as "0000000000250,00", zero-padded to 16, with no month or year fields
        // in this line.
        assertEquals(Arrays.asList("000000" + "011120200" + "1" + "0000000000250,00" + "000000"),
                linhas(pasta, "ReceitaOrcamentaria.txt"));
        // Only existence is checked; the contents of these files aren't asserted.
        assertTrue(new File(pasta, "742012042RelacionamentoReceitaOrcamentaria.txt").exists());
        assertTrue(new File(pasta, "742012042Empenhos.txt").exists());
        // o ordenador: CPF, início e fim do mandato
        assertEquals(Arrays.asList("060" + "0000001" + " " + "12345678901" + " " + "01012042" + "31122042" + "*"), linhas(pasta, "Ordenador.txt"));
    }

    @Test
    public void creditosInconsistentesNaoGeramArquivos() throws Exception {
        // A single additional credit of 100.00 dated 2042-01-05, which the dialog is expected to
        // refuse to export.
        executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_ORGAO, ID_EXERCICIO, ID_TIPOCRED, VALOR, DATA) VALUES (?, ?, ?, ?, ?, ?)",
                99074201, ORGAO, ANO, 1, new java.math.BigDecimal("100.00"), java.sql.Date.valueOf("2042-01-05"));
        File pasta = exportar();
        // Not even one file is written, so the credit check has to run before any output starts.
        assertEquals(0, pasta.list().length);
        assertTrue(log.getText().contains("   * Antes de gerar o GALVITO verifique os créditos adicionais"));
    }

    /** Órgão e unidade em janeiro: registros numerados 1 e 2, CNPJ válido sem erro no log. */
    @Test
    public void unidadesOrcamentariasNumeradasEmSequencia() throws Exception {
        // Gives the body a CNPJ and TIPO_ORGAO "C" so it is exported as a record alongside the
        // unit.
        executar("UPDATE CONTABIL_ORGAO SET CNPJ = ?, TIPO_ORGAO = ? WHERE ID_ORGAO = ?", "11.222.333/0001-81", "C", ORGAO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME, TIPO_UNIDADE) VALUES (?, ?, ?, ?, ?)",
                "990743", ORGAO, ANO, "SECRETARIA QUADRIMESTRE", "U");
        // Export item 3, reading UnidadeOrcamentaria.txt.
        List<String> linhas = linhas(exportar(3), "UnidadeOrcamentaria.txt");
        // Only the first 16 characters are compared: an 8-digit sequence of 1 then 2. Both lines
        // show "99074" because it is the shared start of body 990742 and unit 990743.
        assertEquals(Arrays.asList("0500000001 99074", "0500000002 99074"),
                Arrays.asList(linhas.get(0).substring(0, 16), linhas.get(1).substring(0, 16)));
        // The CNPJ set above must not be reported as invalid.
        assertFalse(log.getText().contains("CNPJ invalido"));
    }

    private JTextArea log;

    private File exportar() throws Exception {
        return exportar(0);
    }

    private File exportar(int item) throws Exception {
        File pasta = Files.createTempDirectory("galvito-quadrimestre").toFile();
        GalvitoExportDialog dialogo = new GalvitoExportDialog(acesso);
        final CountDownLatch fim = new CountDownLatch(1);
        dialogo.setFinishCallback(new Callback() {
            public void acao() {
                fim.countDown();
            }
        });
        ((JTextField) campo(dialogo, "pathField")).setText(pasta.getPath());
        ((JComboBox) campo(dialogo, "itemComboBox")).setSelectedIndex(item);
        // The log area is captured so the tests can read it after the export.
        log = (JTextArea) campo(dialogo, "logArea");
        try {
            // The export runs asynchronously; the latch waits at most 120 seconds, and the dialog
            // is disposed even when the wait fails.
            dialogo.eventoF6();
            assertTrue(fim.await(120, TimeUnit.SECONDS));
        } finally {
            dialogo.dispose();
        }
        return pasta;
    }

    private List<String> linhas(File pasta, String arquivo) throws Exception {
        // The prefix is tribunal 742, then month 01, then year 2042.
        return Files.readAllLines(new File(pasta, "742012042" + arquivo).toPath(), Charset.defaultCharset());
    }

    /**
     * Reads a private field by its declared name; renaming the field in the dialog makes this
     * throw NoSuchFieldException.
     */
    private static Object campo(Object dono, String nome) throws Exception {
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }

    /**
     * Binds the values in order to 1-based parameters and closes the statement in finally.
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
