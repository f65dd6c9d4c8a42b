/*
 * Opens MonthClosingDialog for a fixed organ and year and ticks months through buttons found by
 * their label. It saves with the OK button, then reopens the dialog to see what was stored in
 * CONTABIL_PARAMETRO. Login, organ and year in the static session fields are saved before each
 * test and restored after it. The organ's parameter rows are deleted at both points.
 */
package contabil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.sql.PreparedStatement;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

/** Closing months (comum.Funcao) through the month closing dialog: saved, read back, and a closed December closes all. */
public class MonthClosingDialogTest {

    private static final String ORGAO = "987004";
    private static final int EXERCICIO = 2024;

    private Acesso acesso;
    /**
     * Holds the previous RefData.login value.
     */
    private String tituloAnterior;
    private String orgaoAnterior;
    private int exercicioAnterior;

    @Before
    public void preparar() throws Exception {
        acesso = BancoTeste.acesso();
        tituloAnterior = AccountingDialogs.RefData.login;
        orgaoAnterior = AccountingDialogs.ConfigData.idOrgao;
        exercicioAnterior = AccountingDialogs.exercicio;
        AccountingDialogs.RefData.login = "SUPERVISOR";
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        AccountingDialogs.exercicio = EXERCICIO;
        // Cleanup runs after the statics are set, so each test starts with no parameter row for
        // this organ.
        limpar();
    }

    @After
    public void restaurar() throws Exception {
        limpar();
        AccountingDialogs.RefData.login = tituloAnterior;
        AccountingDialogs.ConfigData.idOrgao = orgaoAnterior;
        AccountingDialogs.exercicio = exercicioAnterior;
    }

    private void limpar() throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement("DELETE FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ?");
        ps.setString(1, ORGAO);
        ps.executeUpdate();
        ps.close();
    }

    /**
     * Searches the component tree depth first and returns the first button whose text matches
     * exactly, or null; a missing label surfaces as a NullPointerException in the test.
     */
    private static AbstractButton botao(Container painel, String texto) {
        for (Component c : painel.getComponents()) {
            if (c instanceof AbstractButton && texto.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton achado = botao((Container) c, texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    @Test
    public void mesEncerradoFicaGravado() {
        MonthClosingDialog dialogo = new MonthClosingDialog(acesso, ORGAO, EXERCICIO);
        // A fresh organ starts with March open.
        assertFalse(botao(dialogo, "Março").isSelected());
        botao(dialogo, "Março").setSelected(true);
        botao(dialogo, "F6 - Ok").doClick();

        // A new dialog reads the state again, so a selected March proves it was stored; April must
        // stay unselected.
        MonthClosingDialog reaberto = new MonthClosingDialog(acesso, ORGAO, EXERCICIO);
        assertTrue(botao(reaberto, "Março").isSelected());
        assertFalse(botao(reaberto, "Abril").isSelected());
        reaberto.dispose();
    }

    @Test
    public void dezembroEncerradoFechaTodosOsMeses() throws Exception {
        // The dialog is opened once before the UPDATE, which only changes an existing row for this
        // organ and year.
        new MonthClosingDialog(acesso, ORGAO, EXERCICIO).dispose();
        PreparedStatement ps = acesso.getConexao().prepareStatement(
                "UPDATE CONTABIL_PARAMETRO SET MES_FECHADO = ? WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?");
        // 1 << 11 is 2048, only bit 11 set, the twelfth bit counting from 0. January and June have
        // their bits clear but must still show as closed.
        ps.setInt(1, 1 << 11);
        ps.setString(2, ORGAO);
        ps.setInt(3, EXERCICIO);
        ps.executeUpdate();
        ps.close();

        MonthClosingDialog dialogo = new MonthClosingDialog(acesso, ORGAO, EXERCICIO);
        assertTrue(botao(dialogo, "Janeiro").isSelected());
        assertTrue(botao(dialogo, "Junho").isSelected());
        dialogo.dispose();
    }
}
