/*
 * Drives the budget revenue screen as a user would: it opens a new entry form, fills ficha 61, a
 * value of 1.500,00 and the first account, applies it, and then checks that a REO entry of 1500
 * was stored against account 91 and deposited in the bank.
 */
package contabil.restituicao;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;
import componente.EddyNumericField;

import java.awt.Component;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

public class LancamentoReceitaTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /** O Incluir das receitas orçamentárias lança a receita da ficha e a deposita na conta (REO). */
    @Test
    public void lancaReceitaArrecadada() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        // Receita 990601 is recreated on each run and linked to ficha 61 of the test órgão and
        // year.
        sql(acesso, "DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 990601",
                "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, NIVEL, ID_REGPLANO) VALUES (990601, '1112020000', 'IPTU', 6, 21)",
                "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA) VALUES (61, '" + ORGAO + "', " + ANO + ", 990601)");
        LancamentoReceitaBusca tela = new LancamentoReceitaBusca(acesso, null);
        tela.inserir();
        LancamentoReceitaForm form = null;
        // Only direct children are scanned; if several forms were present, the last one would be
        // kept.
        for (Component c : tela.getComponents()) {
            if (c instanceof LancamentoReceitaForm) {
                form = (LancamentoReceitaForm) c;
            }
        }
        assertNotNull(form);
        ((EddyNumericField) campo(form, LancamentoReceitaForm.class, "campoFicha")).setText("61");
        ((EddyNumericField) campo(form, LancamentoReceitaForm.class, "campoValor")).setText("1.500,00");
        ((JComboBox) campo(form, LancamentoReceitaForm.class, "comboContas")).setSelectedIndex(0);
        assertTrue(mensagens.toString(), form.aplicar());
        Object id = valor(acesso, "SELECT ID_LANCTO FROM CONTABIL_LANCTO_RECEITA WHERE TIPO = 'REO' AND ID_FICHA = 61 AND VALOR = 1500 AND ID_CONTA = 91");
        assertNotNull(id);
        assertEquals(1500, numero(acesso, "SELECT VALOR FROM CONTABIL_MOVIMENTO_BANCO WHERE ESPECIE = 'D' AND TIPO = 'REO' AND ID_LANCTO = " + id), 0.001);
    }
}
