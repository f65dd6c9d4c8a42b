/*
 * Drives the registration and budgeting screens as a user would: opening them with a menu's
 * exercício and órgão, filling form fields by column name, applying, and reading the outcome back
 * from each screen's grid. The Callback records that a screen asked to close. limpar wipes the
 * rows for exercício 2091 and function T91 before each test, committed together by executar. The
 * ficha test chains screens: a ficha is saved, a commitment is seeded against it, and the
 * reservation and search screens must work out the remaining balance from both.
 */
package comum.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import componente.Acesso;
import componente.Callback;

import comum.PesquisarDespesa;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

/** The registration and planning screens, opened with the arguments their menus pass. */
public class CadastroTest {

    private static final int EXERCICIO = 2091;
    private static final String ORGAO = "CAD01";

    private final Acesso acesso = BancoTeste.acesso();
    private boolean fechou;
    /**
     * Screens call this when they close; the first test reads fechou to confirm the exit label
     * reached it.
     */
    private final Callback callback = () -> fechou = true;

    @Before
    public void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_FUNCAO = 'T91'",
                "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = " + EXERCICIO,
                "DELETE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_EXERCICIO = " + EXERCICIO,
                "DELETE FROM CONTABIL_EMPENHO WHERE ID_EXERCICIO = " + EXERCICIO,
                "DELETE FROM CONTABIL_RESERVA WHERE ID_EXERCICIO = " + EXERCICIO);
    }

    /**
     * Runs every statement on one fresh transaction and commits only after all have succeeded; the
     * connection is closed either way.
     */
    private void executar(String... comandos) throws Exception {
        Connection c = acesso.novaTransacao();
        try (Statement st = c.createStatement()) {
            for (String sql : comandos) {
                st.executeUpdate(sql);
            }
            c.commit();
        } finally {
            c.close();
        }
    }

    /**
     * Depth-first search for the first JTable under the screen; null when there is none.
     */
    private static JTable grade(Container tela) {
        for (Component c : tela.getComponents()) {
            if (c instanceof JTable) {
                return (JTable) c;
            }
            if (c instanceof Container && grade((Container) c) != null) {
                return grade((Container) c);
            }
        }
        return null;
    }

    /** The row of the grid whose first column shows the value, selected; -1 when none. */
    private static int selecionar(Container tela, Object valor) {
        JTable t = grade(tela);
        for (int i = 0; i < t.getRowCount(); i++) {
            // Both sides go through String.valueOf, so an Integer such as 5 matches a cell holding
            // 5 as a number or as text.
            if (String.valueOf(valor).equals(String.valueOf(t.getValueAt(i, 0)))) {
                t.setRowSelectionInterval(i, i);
                return i;
            }
        }
        return -1;
    }

    @Test
    public void funcaoInsereAlteraEExcluiPeloFormulario() throws Exception {
        // Anonymous subclass exposing deletion: remover must first agree, then excluirRegistro
        // deletes the record.
        var tela = new Funcao(callback, acesso) {
            void apagar(String[] chave) throws Exception {
                assertTrue(remover(chave));
                excluirRegistro(chave);
            }
        };
        tela.inserir();
        tela.formulario.campos.get("ID_FUNCAO").setText("T91");
        tela.formulario.campos.get("NIVEL").setText("1");
        // NOME left blank: aplicar returns false and leaves a message instead of saving.
        assertFalse("nome vazio é recusado", tela.formulario.aplicar());
        assertNotNull(tela.formulario.getMensagem());
        tela.formulario.campos.get("NOME").setText("Função de teste");
        // The last error message is the assertion text, so a failure shows why the save was
        // refused.
        assertTrue(tela.formulario.getUltimaMsgErro(), tela.formulario.aplicar());
        tela.fecharFormulario(true);

        assertTrue(selecionar(tela, "T91") >= 0);
        // alterar opens the selected row, so the selection made just above decides which record is
        // edited.
        tela.alterar();
        assertEquals("Função de teste", tela.formulario.getTexto("NOME"));
        tela.formulario.campos.get("NOME").setText("Função alterada");
        assertTrue(tela.formulario.aplicar());
        tela.fecharFormulario(true);
        int linha = selecionar(tela, "T91");
        assertEquals("Função alterada", grade(tela).getValueAt(linha, 1));

        // The grid is refilled before checking, so the absence of T91 reflects the table.
        tela.apagar(tela.getChaveSelecao());
        tela.preencherGrid();
        assertEquals(-1, selecionar(tela, "T91"));
        // Calls the exit label's first mouse listener directly with a null event, so that listener
        // must not read the event.
        tela.lblSair.getMouseListeners()[0].mouseClicked(null);
        assertTrue(fechou);
    }

    @Test
    public void fichaGravaExercicioEOrgaoDoMenuEReservaAcimaDoSaldoERecusada() throws Exception {
        // Opened as from the menu with órgão CAD01 and exercício 2091; the saved ficha must carry
        // both, as the CAD02 check below shows.
        FichaDespesa ficha = new FichaDespesa(acesso, callback, ORGAO, EXERCICIO, "", true, "ADMIN", (byte) 1);
        ficha.inserir();
        for (String[] v : new String[][] { { "ID_UNIDADE", "01" }, { "ID_PROJETO", "2001" }, { "ID_REGDESPESA", "7" }, { "ID_RECURSO", "01" },
                { "VL_ORCADA", "1.000,00" } }) {
            ficha.formulario.campos.get(v[0]).setText(v[1]);
        }
        assertTrue(ficha.formulario.getUltimaMsgErro(), ficha.formulario.aplicar());
        // The new ficha's number is read from the form's key after saving; it ties together the
        // grid, the commitment and the reservation.
        String numero = ficha.formulario.getChaveValor()[0];
        ficha.fecharFormulario(true);
        assertTrue(selecionar(ficha, numero) >= 0);
        // A second screen for CAD02 in the same year lists nothing, so the grid filters by órgão;
        // the instance initializer fills it at construction.
        assertEquals(0, grade(new FichaDespesa(acesso, callback, "CAD02", EXERCICIO, "", true, "ADMIN", (byte) 1) {
            {
                preencherGrid();
            }
        }).getRowCount());

        // A commitment of 300 against the 1.000,00 budget leaves 700 for reservations.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, VALOR) VALUES (209100001, " + EXERCICIO + ", '" + ORGAO + "', "
                + numero + ", 'EMO', 300)");
        ReservaDotacao reserva = new ReservaDotacao(callback, acesso, true, ORGAO, EXERCICIO, "ADMIN", "", false, (byte) 1);
        reserva.inserir();
        reserva.formulario.campos.get("ID_FICHA").setText(numero);
        reserva.formulario.campos.get("DATA").setText("10/01/2091");
        reserva.formulario.campos.get("ATIVO").setText("S");
        reserva.formulario.campos.get("VALOR").setText("800,00");
        // 800 exceeds 1000 − 300 = 700, so the reservation is refused with a message mentioning
        // saldo.
        assertFalse("acima do saldo de 700", reserva.formulario.aplicar());
        assertTrue(reserva.formulario.getMensagem().contains("saldo"));
        reserva.formulario.campos.get("VALOR").setText("100,00");
        assertTrue(reserva.formulario.getUltimaMsgErro(), reserva.formulario.aplicar());

        // Column 5 of the search grid shows what is left: 1000 budgeted − 300 committed − 100
        // reserved = 600.
        PesquisarDespesa consulta = new PesquisarDespesa(acesso, callback, EXERCICIO, ORGAO);
        consulta.preencherGrid();
        int linha = selecionar(consulta, numero);
        assertEquals(600.0, ((Number) grade(consulta).getValueAt(linha, 5)).doubleValue(), 0.001);
    }

    @Test
    public void fixacaoGeralGravaOsMesesDaFicha() throws Exception {
        // Ficha 5 budgeted at 1200, with no monthly fixation yet.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, VL_ORCADA) VALUES (" + EXERCICIO + ", '" + ORGAO + "', 5, 1200)");
        FixacaoDespesaGeral tela = new FixacaoDespesaGeral(callback, acesso, EXERCICIO, ORGAO);
        tela.preencherGrid();
        selecionar(tela, 5);
        tela.alterar();
        // campos[0] and campos[11] are the first and twelfth month fields; after saving they show
        // in grid columns 2 and 13.
        tela.formulario.campos[0].setText("100,00");
        tela.formulario.campos[11].setText("abc");
        // salvar returns an error message for the unparsable amount, and null once every field is
        // valid.
        assertNotNull(tela.formulario.salvar());
        tela.formulario.campos[11].setText("1.100,00");
        assertNull(tela.formulario.salvar());
        tela.formulario.fechar();

        int linha = selecionar(tela, 5);
        assertEquals(100.0, ((Number) grade(tela).getValueAt(linha, 2)).doubleValue(), 0.001);
        assertEquals(1100.0, ((Number) grade(tela).getValueAt(linha, 13)).doubleValue(), 0.001);
        // Column 14 holds 1200, which equals 100 + 1100.
        assertEquals(1200.0, ((Number) grade(tela).getValueAt(linha, 14)).doubleValue(), 0.001);
        // Deleting the fixation keeps ficha 5 listed, but its column 14 drops to 0.
        tela.excluirRegistro(tela.getChaveSelecao());
        tela.preencherGrid();
        assertEquals(0.0, ((Number) grade(tela).getValueAt(selecionar(tela, 5), 14)).doubleValue(), 0.001);
    }
}
