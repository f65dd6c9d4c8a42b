/*
 * Seeds an organ, a seven-level chain of revenue accounts and one revenue record on the deepest
 * account, then drives the ExportadorContas dialog through its private Swing fields, read by
 * reflection. One test exports combo entry 9 as HTML. It checks that the names of ancestor
 * accounts reach the file and that the chosen path is saved to the properties file. The other test
 * picks entry 0 and checks that no file appears. Setup also writes the static session fields of
 * AccountingDialogs (year, organ, properties) that the dialog runs under.
 */
package contabil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;
import componente.Propriedades;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.PreparedStatement;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

public class ExportadorContasTest {

    private static final String ORGAO = "950000";
    private static final int ANO = 2046;
    /**
     * Each code refines the one before it. Row i gets ID_REGRECEITA 99074601 + i and parent
     * 99074600 + i, the id of row i - 1; for example, i = 2 gives id 99074603 with parent 99074602
     * (code 1100000000), and i = 0 gets a null parent.
     */
    private static final String[] RECEITAS = {"1000000000", "1100000000", "1110000000", "1112000000", "1112020000", "1112020100", "111202010001"};

    private Acesso acesso;

    @Before
    public void prepararDados() throws Exception {
        acesso = BancoTeste.acesso();
        // Runs the cleanup first, so rows left by an interrupted earlier run cannot clash with the
        // fixed ids inserted below.
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", ORGAO, "MUNICIPIO DAS CONTAS");
        for (int i = 0; i < RECEITAS.length; i++) {
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_RECEITA, NOME, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                    99074601 + i, i == 0 ? null : 99074600 + i, RECEITAS[i], "RECEITA NIVEL " + (i + 1), ANO);
        }
        // Ficha 9946 is attached to 99074607, the deepest account (111202010001), so every other
        // account appears in the export only as an ancestor of it.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (?, ?, ?, ?, ?)",
                9946, ORGAO, ANO, 99074607, new java.math.BigDecimal("1000.00"));
        AccountingDialogs.exercicio = ANO;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        // A fresh temporary properties file means the saved path checked later can only have come
        // from this run.
        AccountingDialogs.properties = new Propriedades(File.createTempFile("acesso", ".ini").getPath());
    }

    @After
    public void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        // The range 99074601 to 99074607 covers exactly the seven account ids inserted in setup.
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN ? AND ?", 99074601, 99074607);
    }

    @Test
    public void orcamentoDaReceitaEmHtml() throws Exception {
        File arquivo = new File(Files.createTempDirectory("contas").toFile(), "ORCREC.HTM");
        ExportadorContas dialogo = new ExportadorContas(acesso);
        // The finally block disposes the dialog even when a reflective lookup or the export
        // throws.
        try {
            ((JComboBox) campo(dialogo, "tipoCombo")).setSelectedIndex(9);
            ((AbstractButton) campo(dialogo, "rbHtml")).setSelected(true);
            ((JTextField) campo(dialogo, "txtCaminho")).setText(arquivo.getPath());
            ((AbstractButton) campo(dialogo, "btnExportar")).doClick();
        } finally {
            dialogo.dispose();
        }
        String html = new String(Files.readAllBytes(arquivo.toPath()), Charset.forName("ISO-8859-1"));
        // Levels 6 and 3 have no ficha of their own, so they can only appear if the export walks
        // up the parent chain from account 99074607.
        assertTrue(html.contains("RECEITA NIVEL 6"));
        assertTrue(html.contains("RECEITA NIVEL 3"));
        // Reloading from the file on disk proves the last path was written out, not just kept in
        // memory.
        Propriedades salvas = new Propriedades(AccountingDialogs.properties.getArquivo());
        salvas.carregar();
        assertTrue(arquivo.getPath().equals(salvas.getProperty("ultimo_caminho_conta_publica")));
    }

    @Test
    public void tituloDoGrupoNaoGeraArquivo() throws Exception {
        File arquivo = new File(Files.createTempDirectory("contas").toFile(), "BALANCO.HTM");
        ExportadorContas dialogo = new ExportadorContas(acesso);
        try {
            ((JComboBox) campo(dialogo, "tipoCombo")).setSelectedIndex(0);
            ((JTextField) campo(dialogo, "txtCaminho")).setText(arquivo.getPath());
            ((AbstractButton) campo(dialogo, "btnExportar")).doClick();
        } finally {
            dialogo.dispose();
        }
        // The same flow with entry 0 and no format button selected must leave the target path
        // absent.
        assertFalse(arquivo.exists());
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so the field
     * must be declared by that exact class or NoSuchFieldException is thrown.
     */
    private static Object campo(Object dono, String nome) throws Exception {
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }

    /**
     * Values bind to placeholders by position starting at 1; setObject also carries the null
     * parent of the root account.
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
