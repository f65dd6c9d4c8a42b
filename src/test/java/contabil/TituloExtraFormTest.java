/*
 * Tests the record form base through TituloExtraForm. A new form is filled by its named text
 * fields and applied, then a form opened with the key loads that row and updates it. A key that is
 * not a number must leave nothing stored. Each test starts and ends by deleting the row with the
 * test key, so runs do not collide.
 */
package contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

/** The record form base (ModeloCadastro) through the extra-budget title form: insert, read back, update. */
public class TituloExtraFormTest {

    /**
     * ID_TITULO used by every row these tests write; cleanup deletes only rows with this key.
     */
    private static final int ID = 987001;

    private Acesso acesso;

    @Before
    public void limpar() throws Exception {
        // Each call takes a fresh Acesso from BancoTeste, and the tests use it for both the forms
        // and the direct queries.
        acesso = BancoTeste.acesso();
        PreparedStatement ps = acesso.getConexao().prepareStatement("DELETE FROM CONTABIL_TITULO_EXTRA WHERE ID_TITULO = ?");
        ps.setInt(1, ID);
        ps.executeUpdate();
        ps.close();
    }

    @After
    public void depois() throws Exception {
        // Cleanup after the test reuses limpar, so it also takes a new Acesso before deleting.
        limpar();
    }

    /**
     * Searches the component tree depth-first and returns the first text component whose getName()
     * equals nome, or null when none matches. A null result makes the caller's setText or getText
     * throw NullPointerException.
     */
    private static JTextComponent campo(Container painel, String nome) {
        for (Component c : painel.getComponents()) {
            if (c instanceof JTextComponent && nome.equals(c.getName())) {
                return (JTextComponent) c;
            }
            if (c instanceof Container) {
                JTextComponent achado = campo((Container) c, nome);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /**
     * Returns every stored NOME for ID, not just one, so size checks can show that insert and
     * update each leave exactly one row.
     */
    private List<String> nomesGravados() throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT NOME FROM CONTABIL_TITULO_EXTRA WHERE ID_TITULO = ?");
        ps.setInt(1, ID);
        ResultSet rs = ps.executeQuery();
        List<String> nomes = new ArrayList<String>();
        while (rs.next()) {
            nomes.add(rs.getString(1));
        }
        ps.close();
        return nomes;
    }

    @Test
    public void insereLeEAltera() throws Exception {
        // A null key array opens the form in insert mode.
        TituloExtraForm novo = new TituloExtraForm(acesso, null);
        assertTrue(novo.isInsercao());
        campo(novo, "ID_TITULO").setText(String.valueOf(ID));
        campo(novo, "NOME").setText("TITULO DE TESTE");
        // The form's last error message is the assertion message, so a failed apply reports why.
        assertTrue(novo.getUltimaMsgErro(), novo.aplicar());
        assertEquals(1, nomesGravados().size());
        assertEquals("TITULO DE TESTE", nomesGravados().get(0));
        novo.fechar();

        // Passing the key as a one-element String array opens edit mode and loads the stored row
        // into the fields.
        TituloExtraForm edicao = new TituloExtraForm(acesso, new String[] { String.valueOf(ID) });
        assertFalse(edicao.isInsercao());
        assertEquals("TITULO DE TESTE", campo(edicao, "NOME").getText());
        campo(edicao, "NOME").setText("TITULO ALTERADO");
        assertTrue(edicao.getUltimaMsgErro(), edicao.aplicar());
        edicao.fechar();
        // The update must rewrite the existing row rather than add a second one.
        assertEquals(1, nomesGravados().size());
        assertEquals("TITULO ALTERADO", nomesGravados().get(0));
    }

    @Test
    public void codigoQueNaoEhNumeroNaoGrava() throws Exception {
        TituloExtraForm novo = new TituloExtraForm(acesso, null);
        // "987001X" cannot be parsed as a number. aplicar must return false, set an error message
        // and leave the form in insert mode.
        campo(novo, "ID_TITULO").setText(ID + "X");
        campo(novo, "NOME").setText("TITULO DE TESTE");
        assertFalse(novo.aplicar());
        assertNotNull(novo.getUltimaMsgErro());
        assertTrue(novo.isInsercao());
        novo.fechar();
        assertTrue(nomesGravados().isEmpty());
    }
}
