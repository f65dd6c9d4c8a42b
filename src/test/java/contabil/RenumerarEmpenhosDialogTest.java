/*
 * Checks the month renumbering done by RenumerarEmpenhosDialog. The test seeds one February
 * empenho and two March empenhos dated the same day, selects a month in the dialog's combo and
 * clicks the confirm button. It then reads back the new ID_EMPENHO of the two March rows.
 */
package contabil;

import static contabil.DadosTelas.*;
import static org.junit.Assert.assertEquals;

import componente.Acesso;

import javax.swing.JComboBox;

import org.junit.Test;

import testsupport.JanelasTeste;

/** Ferramentas › Renumerar Empenhos. */
public class RenumerarEmpenhosDialogTest {

    /** Two empenhos of one day in March follow February's last number in their first order. */
    @Test
    public void empenhosDoMesmoDiaMantemAOrdem() throws Exception {
        // The setup statements clear every empenho of ORGAO and recreate supplier 9901, so the
        // only empenhos the dialog can see are the three inserted below.
        Acesso acesso = iniciar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 9901 AND ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (9901, '" + ORGAO + "', 'FORNECEDOR')");
        // Each row is {ID_REGEMPENHO, ID_EMPENHO, month}. February's row already holds number 20,
        // and the two March rows start at 10 and 11.
        int[][] empenhos = {{990900, 20, 2}, {990901, 10, 3}, {990902, 11, 3}};
        for (int[] e : empenhos) {
            // The date is built as ANO + "-0" + month + "-05", so only one-digit months give a
            // valid date. Every row falls on day 05, which puts both March rows on the same day.
            sql(acesso, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR, DATA, ID_FORNECEDOR) VALUES ("
                    + e[0] + ", " + e[1] + ", 0, " + ANO + ", '" + ORGAO + "', 'EMO', 100, '" + ANO + "-0" + e[2] + "-05', 9901)");
        }
        RenumerarEmpenhosDialog dialogo = new RenumerarEmpenhosDialog(acesso);
        // Index 3 must be the combo entry for March, the month the assertions expect to have been
        // renumbered.
        JanelasTeste.<JComboBox<?>>campo(dialogo, "monthCombo").setSelectedIndex(3);
        JanelasTeste.clicar(dialogo.getContentPane(), "F6 - Confirmar");
        // The March rows continue after February's 20 and keep their earlier order: 990901 (was
        // 10) becomes 21 and 990902 (was 11) becomes 22.
        assertEquals(21, ((Number) valor(acesso, "SELECT ID_EMPENHO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 990901")).intValue());
        assertEquals(22, ((Number) valor(acesso, "SELECT ID_EMPENHO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 990902")).intValue());
    }
}
