/*
 * Seeds a user with a password and profile 7, plus an organ with UF "RO", then calls Inicio.entrar
 * directly. A null result means the login was accepted; the test then checks the static session
 * fields in AccountingDialogs for year, period, organ, UF, login, name and profile. A wrong
 * password, a blank login or a null organ must return a non-null result and leave the session
 * login as it was. Rows are deleted before setup and after each test.
 */
package contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import componente.Acesso;
import componente.Propriedades;

import eddydata.modelo.Login3;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

public class InicioTest {

    private static final String LOGIN = "TESTE_INICIO";
    private static final String ORGAO = "990101";

    private Acesso acesso;
    private Login3 login;

    @Before
    public void criarUsuarioEOrgao() throws Exception {
        acesso = BancoTeste.acesso();
        // Deletes first, so leftovers from a failed run cannot block the inserts.
        apagarLinhas();
        executar("insert into USUARIO (LOGIN, NOME, SENHA, ID_PERFIL) values (?, ?, ?, ?)", LOGIN, "Usuário de Teste", "segredo", 7);
        executar("insert into CONTABIL_ORGAO (ID_ORGAO, NOME, UF) values (?, ?, ?)", ORGAO, "PREFEITURA DE TESTE", "RO");
        login = new Login3(null, acesso, new Propriedades(AccountingDialogs.INI_FILE));
    }

    @After
    public void apagar() throws Exception {
        // The login window is disposed before its user row is deleted.
        login.dispose();
        apagarLinhas();
    }

    @Test
    public void senhaCertaPreencheASessao() throws Exception {
        // The arguments are year 2026, the organ and month 3; null means no refusal.
        assertNull(Inicio.entrar(acesso, login, LOGIN, "segredo", 2026, ORGAO, 3));

        assertEquals(2026, AccountingDialogs.exercicio);
        assertEquals(2026, AccountingDialogs.PeriodKey.year);
        assertEquals(3, AccountingDialogs.PeriodKey.month);
        assertEquals(ORGAO, AccountingDialogs.ConfigData.idOrgao);
        // UF is not passed in, so it must be read from the organ row.
        assertEquals("RO", AccountingDialogs.ConfigData.uf);
        assertEquals(LOGIN, AccountingDialogs.RefData.login);
        assertEquals("Usuário de Teste", AccountingDialogs.RefData.name);
        assertEquals(7, AccountingDialogs.RefData.idPerfil);
    }

    @Test
    public void senhaErradaUsuarioVazioOuOrgaoNaoEscolhidoSaoRecusados() throws Exception {
        // The login is set to "" as a marker. It is still "" after three refusals, which shows no
        // rejected attempt writes the session login.
        AccountingDialogs.RefData.login = "";
        assertNotNull(Inicio.entrar(acesso, login, LOGIN, "errada", 2026, ORGAO, 3));
        // A login made only of a space is treated as empty.
        assertNotNull(Inicio.entrar(acesso, login, " ", "segredo", 2026, ORGAO, 3));
        assertNotNull(Inicio.entrar(acesso, login, LOGIN, "segredo", 2026, null, 3));
        assertEquals("", AccountingDialogs.RefData.login);
    }

    private void apagarLinhas() throws Exception {
        executar("delete from USUARIO where LOGIN = ?", LOGIN);
        executar("delete from CONTABIL_ORGAO where ID_ORGAO = ?", ORGAO);
    }

    /**
     * Binds each value by position from 1 and always closes the statement, even if the update
     * throws.
     */
    private void executar(String sql, Object... valores) throws Exception {
        Connection conexao = acesso.getConexao();
        PreparedStatement comando = conexao.prepareStatement(sql);
        try {
            for (int i = 0; i < valores.length; i++) {
                comando.setObject(i + 1, valores[i]);
            }
            comando.executeUpdate();
        } finally {
            comando.close();
        }
    }
}
