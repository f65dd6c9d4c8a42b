package contabil.abertura;

import static contabil.DadosTelas.*;
import static org.junit.Assert.*;

import componente.Acesso;

import javax.swing.JTextField;

import org.junit.Test;

/** O conta corrente da abertura de exercício das contas que o pedem. */
public class AberturaExercicioPanelTest {

    /** O credor da conta de consignações fica na abertura; um credor que não existe não. */
    @Test
    public void gravaCredorDaAbertura() throws Exception {
        Acesso acesso = iniciar("DELETE FROM CONTABIL_ABERTURA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (31, '" + ORGAO + "', 'INSS')",
                "INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (97201, 'ABE', '" + ORGAO + "', " + ANO + ", 10)");
        ExercicioAberto tipo = ContasAbertas.buscar("222440100");
        assertEquals(ExercicioAberto.FORNECEDOR, tipo);
        assertNull(ContasAbertas.buscar("111110100"));
        AberturaExercicioPanel painel = new AberturaExercicioPanel(acesso, 97201, tipo);
        JTextField campo = campo(painel, AberturaExercicioPanel.class, "campoValor");
        campo.setText("32");
        assertFalse(painel.salvar());
        campo.setText("31");
        assertTrue(painel.salvar());
        assertEquals(31, valor(acesso, "SELECT ID_FORNECEDOR FROM CONTABIL_ABERTURA WHERE ID_ABERTURA = 97201"));
    }
}
