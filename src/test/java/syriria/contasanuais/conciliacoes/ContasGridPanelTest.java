/*
 * Checks that ContasGridPanel lists only active bank accounts of the session organ until its
 * checkbox is ticked. The test seeds two accounts for a dedicated organ, swaps the session organ
 * in, and finds the table and checkbox inside the panel. Both the session organ and the rows are
 * restored in finally.
 */
package syriria.contasanuais.conciliacoes;

import static org.junit.Assert.assertEquals;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Component;
import java.awt.Container;
import java.sql.PreparedStatement;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;

import testsupport.BancoTeste;

public class ContasGridPanelTest {

    private static final String ORGAO = "917201";

    /**
     * Depth-first search in component order; returns the first match found, or null if none exists
     * at any depth.
     */
    private static <T> T achar(Container c, Class<T> tipo) {
        for (Component filho : c.getComponents()) {
            if (tipo.isInstance(filho)) {
                return tipo.cast(filho);
            }
            if (filho instanceof Container) {
                T achado = achar((Container) filho, tipo);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    @Test
    public void mostrarInativasRecarregaAsContasDoOrgao() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // Clears the organ's accounts first, so only the two inserted below are present.
        acesso.executarSQL("delete from CONTABIL_CONTA where ID_ORGAO = '" + ORGAO + "'");
        try (PreparedStatement ps = acesso.getConexao().prepareStatement("insert into CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, ATIVO) values (?, ?, ?, ?)")) {
            // Each row holds ID_CONTA, NOME and ATIVO; one account is active ("S"), one is not
            // ("N").
            for (Object[] conta : new Object[][] {{1, "ATIVA", "S"}, {2, "ENCERRADA", "N"}}) {
                ps.setInt(1, (Integer) conta[0]);
                ps.setString(2, ORGAO);
                ps.setString(3, (String) conta[1]);
                ps.setString(4, (String) conta[2]);
                ps.executeUpdate();
            }
        }
        // The panel reads the organ from this static, so it is swapped in and the old value is put
        // back in finally.
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        try {
            ContasGridPanel grid = new ContasGridPanel(acesso, null);
            JTable tabela = achar(grid, JTable.class);
            // By default only the "S" account is listed, with NOME in column 1.
            assertEquals(1, tabela.getRowCount());
            assertEquals("ATIVA", tabela.getValueAt(0, 1));

            // Clicks the first checkbox in the panel; the grid must then reload with both
            // accounts.
            achar(grid, JCheckBox.class).doClick();
            assertEquals(2, tabela.getRowCount());
        } finally {
            AccountingDialogs.ConfigData.idOrgao = orgao;
            acesso.executarSQL("delete from CONTABIL_CONTA where ID_ORGAO = '" + ORGAO + "'");
        }
    }
}
