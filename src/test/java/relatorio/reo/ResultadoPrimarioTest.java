/*
 * Checks that including Anexo VII for a freshly created exercício 2159 writes row 32 of
 * CONTABIL_RESULTADO_PRIMARIO with the interest line's name.
 */
package relatorio.reo;

import static org.junit.Assert.assertEquals;

import componente.CampoValor;

import javax.swing.JComboBox;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;

public class ResultadoPrimarioTest {

    @Test
    public void anexoDaAoCodigo32ALinhaDeJuros() throws Exception {
        // Clears the year's rows and recreates the exercício, so the inclusion starts from an
        // empty year.
        LinhasTeste.executar("DELETE FROM CONTABIL_RESULTADO_PRIMARIO WHERE ID_EXERCICIO = 2159");
        LinhasTeste.executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 2159");
        LinhasTeste.executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (2159)");
        ResultadoPrimario tela = new ResultadoPrimario(null, BancoTeste.acesso());
        JComboBox exercicios = JanelasTeste.campo(tela, "comboExercicio");
        // Selects the item whose CampoValor id is "2159"; if no item matches, the selection stays
        // unchanged.
        for (int i = 0; i < exercicios.getItemCount(); i++) {
            if ("2159".equals(((CampoValor) exercicios.getItemAt(i)).getId())) {
                exercicios.setSelectedIndex(i);
            }
        }
        JanelasTeste.clicar(tela, "Incluir Anexo VII");
        // The three leading spaces belong to the stored name and are compared exactly.
        assertEquals("   Juros e Encargos da Dívida (IX)", BancoTeste.acesso().getPrimeiroValorStr(BancoTeste.acesso().getConexao(),
                "SELECT NOME FROM CONTABIL_RESULTADO_PRIMARIO WHERE ID_EXERCICIO = 2159 AND ID = 32"));
    }
}
