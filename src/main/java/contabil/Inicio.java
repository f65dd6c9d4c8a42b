/*
 * Starts the program. It reads the connection settings and builds a single Acesso. On the Swing
 * thread it then shows the login until a user enters with a valid exercise, órgão and month, or
 * gives up. A successful entry fills the static session fields in AccountingDialogs and opens the
 * main window with that user's profile permissions. Other screens read the exercise, órgão, UF and
 * month from those static fields.
 */
package contabil;

import componente.Acesso;
import componente.Propriedades;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.menu.MenuTelas;

import eddydata.UsuarioPermissao;
import eddydata.modelo.Login3;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * Início do programa: lê acesso.ini, mostra o login com exercício, órgão e mês, confere o usuário
 * no banco, preenche a sessão (AccountingDialogs) e abre a janela principal.
 */
public class Inicio {

    /**
     * Banco usado quando acesso.ini não existe ou não informa o endereço.
     */
    public static final String URL_PADRAO = "jdbc:firebirdsql://localhost:3050//var/lib/firebird/3.0/data/contabil.fdb";

    /**
     * Each connection setting falls back to its built-in default when acesso.ini leaves it blank.
     */
    public static void main(String[] args) {
        final Propriedades propriedades = lerConfiguracao();
        final Acesso acesso = new Acesso(valor(propriedades, "url", URL_PADRAO), valor(propriedades, "user", "SYSDBA"),
                valor(propriedades, "password", "masterkey"));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mostrarLogin(acesso, propriedades);
            }
        });
    }

    /**
     * Lê acesso.ini da pasta de trabalho; sem o arquivo, ficam os valores padrão (banco local).
     */
    private static Propriedades lerConfiguracao() {
        Propriedades propriedades = new Propriedades(AccountingDialogs.INI_FILE);
        try {
            propriedades.carregar();
        } catch (IOException e) {
            // Sem acesso.ini: o banco padrão em localhost é usado e o arquivo é criado ao salvar.
        }
        // Stored globally before the login is built, so other code can read the same settings.
        AccountingDialogs.properties = propriedades;
        return propriedades;
    }

    private static String valor(Propriedades propriedades, String chave, String padrao) {
        String valor = propriedades.getProperty(chave);
        // Missing and blank keys both fall back to the default, and values that are used are
        // trimmed.
        return (valor == null || valor.trim().length() == 0) ? padrao : valor.trim();
    }

    /**
     * Mostra o login com o exercício, o órgão e o mês até o usuário entrar ou desistir.
     */
    private static void mostrarLogin(Acesso acesso, Propriedades propriedades) {
        Login3 login = new Login3(null, acesso, propriedades);
        FiltroExercicioOrgaoMes filtro = new FiltroExercicioOrgaoMes(login);
        try {
            filtro.preencherCombos(acesso.getConexao());
            login.setPainelFiltro(filtro);
            // Each refusal shows its message and shows the login again. Only a successful session
            // saves the filter choice and opens the main window.
            while (login.exibir()) {
                String recusa = iniciarSessao(acesso, login, Util.extrairInteiro(filtro.getIdExercicio()), (String) filtro.getIdOrgao(), filtro.getMes());
                if (recusa == null) {
                    filtro.salvarUltimaSelecao();
                    abrirJanelaPrincipal(acesso);
                    return;
                }
                Util.mensagemAlerta(recusa);
            }
        } catch (Exception e) {
            Util.erro("Não foi possível usar o banco de dados " + acesso.getUrl() + ".", e);
        }
        // Reached when the user cancels the login or any exception occurs, so the program ends
        // with status 0 in both cases.
        System.exit(0);
    }

    /**
     * Abre a janela principal com as permissões do perfil do usuário que entrou.
     */
    private static void abrirJanelaPrincipal(Acesso acesso) throws SQLException {
        // Reads RefData.idPerfil, so iniciarSessao must have run first.
        FrmPrincipal janela = new FrmPrincipal(acesso, new UsuarioPermissao(acesso, AccountingDialogs.RefData.idPerfil));
        MenuTelas.adicionarMenus(janela, acesso);
        janela.setVisible(true);
    }

    /**
     * Confere usuário e senha (o mesmo que o botão Entrar do login faz) e, quando conferem, preenche
     * a sessão. Devolve a mensagem que recusa a entrada, ou null quando o usuário entrou.
     */
    public static String entrar(Acesso acesso, Login3 login, String usuario, String senha, int exercicio, String idOrgao, int mes)
            throws SQLException {
        if (!login.autenticar(usuario, senha)) {
            return "Usuário ou senha inválidos.";
        }
        return iniciarSessao(acesso, login, exercicio, idOrgao, mes);
    }

    /**
     * Preenche a sessão (AccountingDialogs) com o usuário autenticado no login e com o exercício, o
     * órgão e o mês escolhidos.
     */
    private static String iniciarSessao(Acesso acesso, Login3 login, int exercicio, String idOrgao, int mes) throws SQLException {
        // Rejects a missing exercise or órgão, or a month outside 1 to 12, before touching the
        // session. For example, mes 0 returns the message and nothing is stored.
        if (exercicio <= 0 || idOrgao == null || mes < 1 || mes > 12) {
            return "Escolha o exercício, o órgão e o mês.";
        }
        AccountingDialogs.RefData.login = login.getLogin();
        AccountingDialogs.RefData.name = login.getNome();
        AccountingDialogs.RefData.idPerfil = login.getIdPerfil();
        AccountingDialogs.exercicio = exercicio;
        AccountingDialogs.PeriodKey.year = exercicio;
        AccountingDialogs.PeriodKey.month = (byte) mes;
        AccountingDialogs.ConfigData.idOrgao = idOrgao;
        // Runs after the session fields are set, so the UF lookup uses the órgão just chosen.
        PreparedStatement consulta = acesso.getConexao().prepareStatement("select UF from CONTABIL_ORGAO where ID_ORGAO = ?");
        try {
            consulta.setString(1, idOrgao);
            ResultSet rs = consulta.executeQuery();
            // An órgão with no CONTABIL_ORGAO row gets an empty UF instead of an error.
            AccountingDialogs.ConfigData.uf = rs.next() ? Util.extrairStr(rs.getString(1)) : "";
        } finally {
            consulta.close();
        }
        // O usuário que entrou pode alterar os lançamentos; as telas ainda conferem o mês fechado.
        AccountingDialogs.permiteEdicao = true;
        return null;
    }
}
