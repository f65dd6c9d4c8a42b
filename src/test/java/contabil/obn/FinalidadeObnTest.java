/*
 * Checks the Finalidade OBN register under iniciar's session. A form created by inserir is found
 * among the screen's components. A save with a name but no code must fail with the recorded
 * message, and after code 99 is typed the name must be stored.
 */
package contabil.obn;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import java.awt.Component;

import org.junit.After;
import org.junit.Test;

/** Cadastro › Finalidade OBN: a purpose is stored from the grid's form; one without code is refused. */
public class FinalidadeObnTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    @Test
    public void cadastraFinalidade() throws Exception {
        Acesso acesso = iniciar();
        // Finalidade 99 is keyed outside ORGAO, so iniciar does not clear it and it is deleted
        // here.
        sql(acesso, "DELETE FROM CONTABIL_OBN_FINALIDADE WHERE ID_FINALIDADE = 99");
        FinalidadeObn tela = new FinalidadeObn(acesso, null);
        tela.inserir();
        FinalidadeObn.Formulario form = null;
        for (Component c : tela.getComponents()) {
            if (c instanceof FinalidadeObn.Formulario) {
                form = (FinalidadeObn.Formulario) c;
            }
        }
        form.campoNome.setText("PAGAMENTO A FORNECEDORES");
        assertFalse(form.aplicar());
        // The refusal is shown in a JOptionPane that the timer closes, so its exact text is looked
        // up in mensagens.
        assertTrue(mensagens.contains("Informe o código da finalidade!"));
        form.campoCodigo.setText("99");
        // On failure the form's last error becomes the assertion text.
        assertTrue(String.valueOf(form.getUltimaMsgErro()), form.aplicar());
        assertEquals("PAGAMENTO A FORNECEDORES", valor(acesso, "SELECT NOME FROM CONTABIL_OBN_FINALIDADE WHERE ID_FINALIDADE = 99"));
    }
}
