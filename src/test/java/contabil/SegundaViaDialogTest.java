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
        sql(acesso, "DELETE FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = '990101'", "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 990101",
                "INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('990101', '" + ORGAO + "', " + ANO + ", 'UNIDADE TESTE')",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (990101, '33903999', 'DESPESA TESTE')",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_UNIDADE, ID_REGDESPESA) VALUES (5, '" + ORGAO + "', " + ANO + ", '990101', 990101)");
        SegundaViaDialog dialogo = new SegundaViaDialog(acesso);
        JanelasTeste.clicar((JButton) campo(dialogo, SegundaViaDialog.class, "botaoVisualizar"));
        dialogo.dispose();
        assertTrue(mensagens.toString(), TextoRelatorio.texto(JanelasTeste.impressaoAberta()).contains("9101"));
    }
}
