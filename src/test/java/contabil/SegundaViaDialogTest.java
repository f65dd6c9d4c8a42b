package contabil;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

import testsupport.JanelasTeste;
import testsupport.TextoRelatorio;

/** Segunda Via de Empenhos: the notes of the session organ's empenhos. */
public class SegundaViaDialogTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /** Visualizar as the dialog opens (Empenho chosen, its range left empty) shows the exercise's empenhos. */
    @Test
    public void visualizarComAFaixaVazia() throws Exception {
        Acesso acesso = iniciar();
        empenho(acesso, 990101, 9101, "EMO", ANO, 1000);
        ficha(acesso);
        SegundaViaDialog dialogo = new SegundaViaDialog(acesso);
        JanelasTeste.clicar((JButton) campo(dialogo, SegundaViaDialog.class, "botaoVisualizar"));
        dialogo.dispose();
        assertTrue(mensagens.toString(), TextoRelatorio.texto(JanelasTeste.impressaoAberta()).contains("9101"));
    }
}
