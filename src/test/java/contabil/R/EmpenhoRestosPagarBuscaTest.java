/*
 * Checks that the restos a pagar grid lists only empenhos not marked QUITADO 'S', and that the
 * menu panel's filter combo switches the list to the quitado ones. The test writes two rows
 * straight to CONTABIL_EMPENHO and points the AccountingDialogs órgão and exercício at them. It
 * then builds the grid and reads the ids from the last column of its table model.
 */
package contabil.R;

import static org.junit.Assert.assertEquals;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Test;

import testsupport.BancoTeste;

/** The list of restos a pagar and its filter by QUITADO. */
public class EmpenhoRestosPagarBuscaTest {

    @Test
    public void listaSoOsNaoQuitadosEFiltraOsQuitados() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // Row 990891 is marked QUITADO 'S' and row 990892 leaves QUITADO unset. Both are EMR rows
        // of exercício 2089, while the session is switched to 2090.
        try (Connection c = acesso.novaConexao(); Statement st = c.createStatement()) {
            st.execute("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = 'RPQ09'");
            st.execute("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR, QUITADO) "
                    + "VALUES (990891, 1, 0, 2089, 'RPQ09', 'EMR', 100, 'S')");
            st.execute("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR) "
                    + "VALUES (990892, 2, 0, 2089, 'RPQ09', 'EMR', 200)");
        }
        // The previous globals are kept and restored in finally, so later tests see the values
        // they had before.
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.ConfigData.idOrgao = "RPQ09";
        AccountingDialogs.exercicio = 2090;
        try {
            EmpenhoRestosPagarBusca busca = new EmpenhoRestosPagarBusca(acesso, null, null);
            assertEquals("[990892]", ids(busca).toString());

            // comboFiltro is private to EmpenhoMenuPanel, so it is reached by reflection on the
            // panel found inside the grid. Index 1 is expected to list the quitado row alone.
            Field filtro = EmpenhoMenuPanel.class.getDeclaredField("comboFiltro");
            filtro.setAccessible(true);
            ((JComboBox) filtro.get(achar(busca, EmpenhoMenuPanel.class))).setSelectedIndex(1);
            assertEquals("[990891]", ids(busca).toString());
        } finally {
            AccountingDialogs.ConfigData.idOrgao = orgao;
            AccountingDialogs.exercicio = exercicio;
        }
    }

    /**
     * Collects the trimmed last-column value of every model row, the ID_REGEMPENHO, in model
     * order.
     */
    private static List<String> ids(Container busca) {
        JTable tabela = achar(busca, JTable.class);
        List<String> ids = new ArrayList<String>();
        for (int r = 0; r < tabela.getModel().getRowCount(); r++) {
            ids.add(String.valueOf(tabela.getModel().getValueAt(r, tabela.getModel().getColumnCount() - 1)).trim());
        }
        return ids;
    }

    private static <T> T achar(Container raiz, Class<T> tipo) {
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) {
                return tipo.cast(c);
            } else if (c instanceof Container) {
                T t = achar((Container) c, tipo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
