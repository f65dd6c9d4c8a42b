/*
 * Inserts a user with a known password and an organ, then checks two things. Login3.autenticar
 * must accept only the right login and password pair against USUARIO. FiltroExercicioOrgaoMes must
 * restore the organ and month saved in a properties file. The rows are removed before and after
 * each test, so reruns start from the same state.
 */
package contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;
import componente.Propriedades;

import eddydata.modelo.Login3;

import java.io.File;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

/** The login (eddydata.modelo.Login3) with the exercise, organ and month panel the start gives it. */
public class FiltroExercicioOrgaoMesTest {

    private static final String LOGIN = "TESTE_LOGIN_987005";
    private static final String ORGAO = "987005";

    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        acesso = BancoTeste.acesso();
        // Cleanup runs first, so a user or organ left by an aborted run does not break the
        // inserts.
        limpar();
        executar("INSERT INTO USUARIO (LOGIN, SENHA, NOME, ID_PERFIL) VALUES (?, 's3nha', 'USUARIO DE TESTE', 7)", LOGIN);
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO DE TESTE')", ORGAO);
    }

    @After
    public void limpar() throws Exception {
        executar("DELETE FROM USUARIO WHERE LOGIN = ?", LOGIN);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    /**
     * Binds only the first placeholder, as a string; every statement in this class has exactly
     * one.
     */
    private void executar(String sql, String valor) throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        ps.setString(1, valor);
        ps.executeUpdate();
        ps.close();
    }

    @Test
    public void confereASenhaNoBanco() {
        Login3 login = new Login3(null, acesso, new Propriedades("acesso-teste.ini"));
        // A wrong password and an unknown login are both refused. Only the right pair
        // authenticates, and it also loads the user's name and profile 7.
        assertFalse(login.autenticar(LOGIN, "errada"));
        assertFalse(login.autenticar("NINGUEM_987005", "s3nha"));
        assertTrue(login.autenticar(LOGIN, "s3nha"));
        assertEquals("USUARIO DE TESTE", login.getNome());
        assertEquals(7, login.getIdPerfil());
    }

    @Test
    public void restauraOrgaoEMesSalvos() throws Exception {
        // A temporary file keeps the saved keys away from any real configuration file and is
        // removed when the JVM exits.
        File ini = File.createTempFile("acesso", ".ini");
        ini.deleteOnExit();
        Propriedades propriedades = new Propriedades(ini.getPath());
        // These are the two keys the filter is expected to read back: the last organ and month 3.
        propriedades.setProperty("ultimo_orgao", ORGAO);
        propriedades.setProperty("ultimo_mes", "3");
        Login3 login = new Login3(null, acesso, propriedades);

        FiltroExercicioOrgaoMes filtro = new FiltroExercicioOrgaoMes(login);
        // After the combos are filled from the connection, the organ must be reflected both in the
        // login and in the filter, and the month must be 3.
        filtro.preencherCombos(acesso.getConexao());

        assertEquals(ORGAO, login.getId_orgao());
        assertEquals(ORGAO, filtro.getIdOrgao());
        assertEquals(3, filtro.getMes());
    }
}
