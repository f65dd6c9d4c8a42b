/*
 * Drives ManadExportDialog the way a user would and checks the MANAD text file it writes. Each
 * test seeds an exercise, an orgão, a projeto, and an empenho from the previous year that is
 * liquidated in ANO, then sets the static exercise and orgão. exportar fills the dialog's private
 * fields by reflection, fires eventoF6 and blocks on a latch that the finish callback releases.
 * The INI file is backed up before each test and restored or deleted afterwards, because the
 * export writes the form back into it.
 */
package export.manad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.Propriedades;

import contabil.AccountingDialogs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

public class ManadExportDialogTest {

    private static final String ORGAO = "990741";
    private static final int ANO = 2041;

    private Acesso acesso;
    /**
     * This is the path the export saves its form to. iniAnterior keeps the old bytes, or null when
     * the file did not exist, so limpar can put it back.
     */
    private File ini = new File(AccountingDialogs.INI_FILE);
    private byte[] iniAnterior;

    @Before
    public void prepararDados() throws Exception {
        acesso = BancoTeste.acesso();
        iniAnterior = ini.exists() ? Files.readAllBytes(ini.toPath()) : null;
        // Removes rows left by an earlier run that stopped midway, since the inserts below use
        // fixed keys.
        limpar();
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO, CONTADOR) VALUES (?, ?)", ANO, "CONTADOR TESTE");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CNPJ, UF) VALUES (?, ?, ?, ?)",
                ORGAO, "ORGAO MANAD", "11.222.333/0001-81", "RO");
        executar("INSERT INTO CONTABIL_PROJETO (ID_PROJETO, ID_EXERCICIO, ID_ORGAO, NOME) VALUES (?, ?, ?, ?)",
                "2001", ANO, ORGAO, "MANUTENCAO DA SECRETARIA");
        // The empenho belongs to the year before and is liquidated in ANO. This pulls the header's
        // start date back to 01012040; without the liquidation the period starts on 0101 of ANO.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, DATA, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA) VALUES (?, ?, ?, ?, ?, ?)",
                99074101, 1, java.sql.Date.valueOf("2040-12-01"), ORGAO, ANO - 1, "EMO");
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                99074101, 99074101, java.sql.Date.valueOf("2041-01-10"), ORGAO, ANO);
        AccountingDialogs.exercicio = ANO;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
    }

    @After
    public void limpar() throws Exception {
        // The liquidation goes first because it points at the empenho through ID_REGEMPENHO.
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PROJETO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", ANO);
        if (iniAnterior != null) {
            Files.write(ini.toPath(), iniAnterior);
        } else {
            ini.delete();
        }
    }

    @Test
    public void gravaOArquivoManadEOFormularioNoIni() throws Exception {
        File pasta = Files.createTempDirectory("manad").toFile();
        exportar(pasta);

        // The file name holds the CNPJ with its punctuation removed, followed by the year.
        List<String> linhas = Files.readAllLines(new File(pasta, "manad_11222333000181_" + ANO + ".txt").toPath(),
                Charset.defaultCharset());
        // Fields are pipe separated and dates are written as ddMMyyyy, here 01012040 to 3112 plus
        // ANO.
        assertEquals("0000|ORGAO MANAD|11.222.333/0001-81||||RO||1100205|||0|01012040|3112" + ANO + "|003|61|2", linhas.get(0));
        assertTrue(linhas.contains("L650|" + ANO + "|2001|MANUTENCAO DA SECRETARIA|02"));
        assertTrue(linhas.get(linhas.size() - 1).startsWith("9999|"));

        Propriedades salvas = new Propriedades(AccountingDialogs.INI_FILE);
        salvas.carregar();
        assertEquals("1100205", salvas.getProperty("ibge"));
        assertEquals(pasta.getPath(), caminho);
    }

    @Test
    public void totaisDoArquivoContamAsLinhasEscritas() throws Exception {
        // The written lines are recounted to check three totals: L990 equals the number of lines
        // starting with L, itself included; 9900|9900 equals the number of 9900 lines; 9999 equals
        // the whole line count.
        List<String> linhas = linhasExportadas();
        int blocoL = 0, linhas9900 = 0;
        for (String linha : linhas) {
            blocoL += linha.startsWith("L") ? 1 : 0;
            linhas9900 += linha.startsWith("9900|") ? 1 : 0;
        }
        assertTrue(linhas.contains("L990|" + blocoL));
        assertTrue(linhas.contains("9900|9900|" + linhas9900));
        assertEquals("9999|" + linhas.size(), linhas.get(linhas.size() - 1));
    }

    @Test
    public void semEmpenhoLiquidadoOPeriodoComecaNoExercicio() throws Exception {
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_ORGAO = ?", ORGAO);
        List<String> linhas = linhasExportadas();
        assertTrue(linhas.get(0).contains("|0|0101" + ANO + "|3112" + ANO + "|"));
        assertTrue(linhas.get(linhas.size() - 1).startsWith("9999|"));
    }

    @Test
    public void pastaInexistenteNaoGeraArquivo() throws Exception {
        // This subfolder was never created. The export must not create it, yet it must still fire
        // the finish callback, or the latch wait in exportar fails.
        File pasta = new File(Files.createTempDirectory("manad").toFile(), "nao-existe");
        exportar(pasta);
        assertFalse(pasta.exists());
    }

    /** Exports into a new folder and returns the lines of the MANAD file written there. */
    private List<String> linhasExportadas() throws Exception {
        File pasta = Files.createTempDirectory("manad").toFile();
        exportar(pasta);
        return Files.readAllLines(new File(pasta, "manad_11222333000181_" + ANO + ".txt").toPath(), Charset.defaultCharset());
    }

    private String caminho;

    /**
     * yearComboBox, ibgeField and pathField are read by name, so renaming them in the dialog makes
     * getDeclaredField throw here. The year is matched on the CampoValor id as text; with no match
     * the combo keeps its default.
     */
    private void exportar(File pasta) throws Exception {
        ManadExportDialog dialogo = new ManadExportDialog(acesso);
        final CountDownLatch fim = new CountDownLatch(1);
        dialogo.setFinishCallback(new Callback() {
            public void acao() {
                fim.countDown();
            }
        });
        JComboBox anos = (JComboBox) campo(dialogo, "yearComboBox");
        for (int i = 0; i < anos.getItemCount(); i++) {
            if (((CampoValor) anos.getItemAt(i)).getId().equals(String.valueOf(ANO))) {
                anos.setSelectedIndex(i);
            }
        }
        ((JTextField) campo(dialogo, "ibgeField")).setText("1100205");
        ((JTextField) campo(dialogo, "pathField")).setText(pasta.getPath());
        caminho = pasta.getPath();
        try {
            dialogo.eventoF6();
            // Waits up to 120 seconds for the finish callback. A timeout fails the test, and the
            // dialog is disposed either way.
            assertTrue(fim.await(120, TimeUnit.SECONDS));
        } finally {
            dialogo.dispose();
        }
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field inherited from a
     * superclass is not found.
     */
    private static Object campo(Object dono, String nome) throws Exception {
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }

    /**
     * Values are bound by position starting at 1, and the statement is closed even when the update
     * fails.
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
