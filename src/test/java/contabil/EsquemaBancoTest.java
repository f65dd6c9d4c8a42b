/*
 * Three checks against the database that BancoTeste provides: ADMIN's login, profile and
 * permissions; SUPERVISOR entering and being able to close months; and the DIGITSONLY procedure
 * together with the GEN_ID_REGEMPENHO generator.
 */
package contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import componente.Acesso;
import componente.Propriedades;

import eddydata.UsuarioPermissao;
import eddydata.modelo.Login3;

import java.io.File;

import javax.swing.JButton;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;

/** The rows and the procedure that src/main/resources/db/schema.sql gives the program. */
public class EsquemaBancoTest {

    @Test
    public void oUsuarioDoEsquemaEntraNoExercicioENoOrgaoDoEsquema() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // A temporary ini file keeps the properties this test sets away from the program's own ini
        // file.
        File ini = File.createTempFile("acesso", ".ini");
        ini.deleteOnExit();
        Propriedades propriedades = new Propriedades(ini.getPath());
        // The saved last órgão is what the filter is expected to select after preencherCombos.
        propriedades.setProperty("ultimo_orgao", "010000");
        propriedades.setProperty("ultimo_mes", "1");
        Login3 login = new Login3(null, acesso, propriedades);
        try {
            FiltroExercicioOrgaoMes filtro = new FiltroExercicioOrgaoMes(login);
            filtro.preencherCombos(acesso.getConexao());
            assertEquals("010000", filtro.getIdOrgao());

            assertTrue(login.autenticar("ADMIN", "admin"));
            // Profile 1 is also the id whose permissions are read below.
            assertEquals(1, login.getIdPerfil());
            UsuarioPermissao.FontePermissao permissoes = new UsuarioPermissao(acesso, 1).getFontePermissao();
            assertEquals('S', permissoes.obterPermissao("CADASTRO, MNU_ORCAMENTO, FICHA_DESPESA"));
            assertEquals('S', permissoes.obterPermissao("MOVIMENTO, EMPENHO, SUBEMPENHO"));
            assertEquals('S', permissoes.obterPermissao("CONSULTA, CONSULTA_DESPESA"));
        } finally {
            login.dispose();
        }
    }

    /** O SUPERVISOR do esquema entra pelo login e pode encerrar meses (Ferramentas › Meses Encerrados). */
    @Test
    public void oSupervisorDoEsquemaEntraEEncerraMeses() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // Unlike the first test, this one uses the program's real INI_FILE.
        Login3 login = new Login3(null, acesso, new Propriedades(AccountingDialogs.INI_FILE));
        try {
            assertNull(Inicio.entrar(acesso, login, "SUPERVISOR", "supervisor", 2026, "010000", 1));
            MonthClosingDialog dialogo = new MonthClosingDialog(acesso, "010000", 2026);
            // An enabled okButton is the sign that this user may close months.
            assertTrue(((JButton) JanelasTeste.campo(dialogo, "okButton")).isEnabled());
            dialogo.dispose();
        } finally {
            login.dispose();
        }
    }

    @Test
    public void digitsOnlyDevolveOsDigitosEOsGeradoresAndam() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // Only digits are kept, leading zeros included: "00.12-3/4 5x" gives "0012345".
        assertEquals("0012345", acesso.getPrimeiroValorStr(acesso.getConexao(), "select RESULT from DIGITSONLY('00.12-3/4 5x')"));
        // A null input gives an empty string rather than null.
        assertEquals("", acesso.getPrimeiroValorStr(acesso.getConexao(), "select RESULT from DIGITSONLY(null)"));

        int primeiro = Acesso.generatorFirebird(acesso.getConexao(), "GEN_ID_REGEMPENHO");
        // Each call advances the generator by one, so two calls in a row differ by 1, as long as
        // no other session takes a value in between.
        assertEquals(primeiro + 1, Acesso.generatorFirebird(acesso.getConexao(), "GEN_ID_REGEMPENHO"));
    }
}
