/*
 * Tests the law search screen against the test database. Each test starts from two laws inserted
 * under a fixed organ code. It drives the screen as a user would, through the text field, the
 * column combo and the Buscar button, and then reads the grid. limpar runs before inserting and
 * again after each test, so rows left by an interrupted run never double the results. achar
 * searches the component tree recursively, so the tests need no access to the screen's private
 * fields.
 */
package contabil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.sql.PreparedStatement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

/** The search grid base (ModeloAbstratoBusca) through the law search: filters by the chosen column and its type, hands the key out as SQL literals. */
public class BuscaLeisTest {

    /**
     * Every row inserted here carries this organ code, so limpar's delete reaches only test data.
     */
    private static final String ORGAO = "987002";

    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        acesso = BancoTeste.acesso();
        // Deleting first means a run that aborted before its After step cannot leave a third law
        // that breaks the one-row counts.
        limpar();
        inserir("9870021", "2024-03-10");
        inserir("9870022", "2024-04-20");
    }

    @After
    public void limpar() throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement("DELETE FROM CONTABIL_LEI WHERE ID_ORGAO = ?");
        ps.setString(1, ORGAO);
        ps.executeUpdate();
        ps.close();
    }

    private void inserir(String lei, String data) throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement(
                "INSERT INTO CONTABIL_LEI (ID_LEI, DATA, OBSERVACAO, ID_EXERCICIO, ID_ORGAO) VALUES (?, ?, 'LEI DE TESTE', 2024, ?)");
        ps.setString(1, lei);
        // valueOf takes the yyyy-mm-dd form, so "2024-03-10" becomes 10 March 2024, the date the
        // search test later types as 10/03/2024.
        ps.setDate(2, java.sql.Date.valueOf(data));
        ps.setString(3, ORGAO);
        ps.executeUpdate();
        ps.close();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component> T achar(Container painel, Class<T> tipo, String texto) {
        for (Component c : painel.getComponents()) {
            if (tipo.isInstance(c) && (texto == null || texto.equals(((JButton) c).getText()))) {
                return (T) c;
            }
            // Every Swing component is a Container, so the search goes down through all nested
            // panels and into the search's own form.
            if (c instanceof Container) {
                T achado = achar((Container) c, tipo, texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Types the text, picks the column to search in and presses Buscar, as the user does. */
    private JTable buscar(BuscaLeis busca, String texto, int coluna) {
        // Takes the first text field and the first combo in the tree, which are the search box and
        // the column chooser. Index 0 searches by number and index 1 by date, as the tests use
        // them.
        achar(busca, JTextField.class, null).setText(texto);
        achar(busca, JComboBox.class, null).setSelectedIndex(coluna);
        achar(busca, JButton.class, "Buscar").doClick();
        return achar(busca, JTable.class, null);
    }

    @Test
    public void filtraPeloNumeroEPelaDataEDevolveAChave() {
        BuscaLeis busca = new BuscaLeis(acesso, null);

        JTable tabela = buscar(busca, "9870022", 0);
        assertEquals(1, tabela.getRowCount());
        assertEquals("9870022", tabela.getValueAt(0, 0));
        tabela.setRowSelectionInterval(0, 0);
        // The selected row's key comes back as SQL literals: the exercise 2024 bare, and the organ
        // and law number in single quotes.
        assertArrayEquals(new String[] { "2024", "'" + ORGAO + "'", "'9870022'" }, busca.getChaveSelecao());

        // The date is typed as dd/MM/yyyy. It matches only law 9870021, which was inserted as
        // 2024-03-10.
        tabela = buscar(busca, "10/03/2024", 1);
        assertEquals(1, tabela.getRowCount());
        assertEquals("9870021", tabela.getValueAt(0, 0));
    }

    @Test
    public void dataInvalidaNaoListaNada() {
        BuscaLeis busca = new BuscaLeis(acesso, null);
        // 31 February does not exist, so the date filter yields an empty grid instead of an error.
        assertEquals(0, buscar(busca, "31/02/2024", 1).getRowCount());
    }

    /** Alterar uma lei sem mudar o número: o número é o da própria lei, não é acusado de repetido. */
    @Test
    public void alterarSemMudarONumeroNaoAcusaRepetida() throws Exception {
        // The law is inserted under the same organ, so limpar also removes it after the test.
        inserir("10232024", "2024-05-02");
        BuscaLeis busca = new BuscaLeis(acesso, null);
        buscar(busca, "10232024", 0).setRowSelectionInterval(0, 0);
        busca.alterar();
        // The form opened by alterar is found inside the search itself. isIdUnico true means the
        // law's own number is not counted as a duplicate of itself.
        assertTrue(achar(busca, LeiCadastro.class, null).isIdUnico());
    }
}
