package contabil.pagamento;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class BaixaOrdemPagamentoTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /** A ordem lida pelo código de barras é baixada: paga o item pela conta da ordem e fica baixada. */
    @Test
    public void baixaOrdemPeloCodigoDeBarras() throws Exception {
        final Acesso acesso = iniciar();
        conta(acesso, 5000);
        empenho(acesso, 990201, 9201, "EMO", ANO, 1000);
        liquidacao(acesso, 990201, 990201, 600);
        sql(acesso, "UPDATE CONTABIL_EMPENHO SET ADIANTAMENTO = 'N' WHERE ID_REGEMPENHO = 990201",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO) VALUES (5, '" + ORGAO + "', " + ANO + ")",
                "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '011100000'",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('011100000', 'TESOURO', 1)",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (990501, '" + ORGAO + "', " + ANO + ", CURRENT_DATE)",
                "INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_ORGAO, ID_EXERCICIO, ID_CONTA, ID_RECURSO, DATA, BAIXADO) VALUES (95, '" + ORGAO + "', " + ANO
                + ", 91, '011100000', CURRENT_DATE, 'N')",
                "INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_ORGAO, ID_EXERCICIO, ID_REGEMPENHO, TIPO_DESPESA, VALOR, VL_RETENCAO, ID_RECURSO) VALUES (95, '"
                + ORGAO + "', " + ANO + ", 990201, 'EMO', 550, 600, '011100000')");
        final TelaBaixaOrdemPagamento tela = new TelaBaixaOrdemPagamento(null, acesso);
        final JCheckBox codigoBarras = campo(tela, TelaBaixaOrdemPagamento.class, "usarCodigoBarras");
        Container dialogo = (Container) abrir(() -> {
            try {
                SwingUtilities.invokeAndWait(() -> {
                    codigoBarras.setSelected(true);
                    codigoBarras.dispatchEvent(new MouseEvent(codigoBarras, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "Código de barras da ordem de pagamento");
        final JTextField codigo = (JTextField) ((Container) dialogo.getComponent(0)).getComponent(1);
        SwingUtilities.invokeLater(() -> {
            codigo.setText("0095");
            codigo.postActionEvent();
        });
        Object id = null;
        for (int i = 0; i < 50 && id == null; i++) {
            Thread.sleep(100);
            id = valor(acesso, "SELECT P.ID_PAGTO FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_ORDEM_PAGTO O ON O.ID_ORDEM = 95 AND O.ID_ORGAO = P.ID_ORGAO"
                    + " WHERE P.ID_REGEMPENHO = 990201 AND P.ID_CONTA = 91 AND P.VALOR = 600 AND P.DOCUMENTO = 'OP 095' AND O.BAIXADO = 'S'");
        }
        assertNotNull(mensagens.toString(), id);
        assertEquals(550, numero(acesso, "SELECT VALOR FROM CONTABIL_MOVIMENTO_BANCO WHERE ESPECIE = 'R' AND TIPO = 'PGO' AND ID_LANCTO = " + id), 0.001);
        Container outro = (Container) abrir(() -> { }, "Código de barras da ordem de pagamento");
        SwingUtilities.invokeLater(() -> ((javax.swing.AbstractButton) ((Container) outro.getComponent(0)).getComponent(3)).doClick());
        assertTrue(fechou("Código de barras da ordem de pagamento"));
        assertFalse(codigoBarras.isSelected());
    }

    /** Uma ordem existente alterada é gravada, com BAIXADO 'N'. */
    @Test
    public void alteraOrdemGravaBaixado() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        sql(acesso, "INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_ORGAO, ID_EXERCICIO, ID_CONTA, DATA) VALUES (96, '" + ORGAO + "', " + ANO + ", 91, CURRENT_DATE)");
        // a chave como a listagem a entrega (getChaveSelecao)
        CadastroOrdemPagto form = new CadastroOrdemPagto(acesso, new String[]{"96", String.valueOf(ANO), ORGAO});
        boolean salvo = form.aplicar();
        assertTrue(mensagens + " " + form.getUltimaMsgErro(), salvo);
        assertEquals("N", valor(acesso, "SELECT BAIXADO FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 96 AND ID_ORGAO = '" + ORGAO + "'"));
    }
}
