/*
 * Tests the PASEP screen, the revenue-group screen, and the import of PASEPs from the previous
 * exercise. preparar clears this órgão's PASEPs, groups and fichas. It then seeds despesa 97101
 * with ficha 71 and receita 97101 for ANO, so every test starts from one ficha and one revenue.
 * Tests that check codes read the generator first and expect the saved id to be the next value.
 * Fields and methods are reached by name through campo and the reflective invocar.
 */
package contabil.pasep;

import static contabil.DadosTelas.*;
import static org.junit.Assert.*;

import componente.Acesso;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** O cadastro de PASEPs e o dos grupos de receita do PASEP. */
public class PasepTest {

    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        // The deletes come before the inserts so the fixed ids 97101 and 71 can be inserted again
        // on every run; group items are cleared before the groups themselves.
        acesso = iniciar("DELETE FROM CONTABIL_PASEP WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_GRUPO_RECEITA_ITENS WHERE ID_REGRECEITA = 97101",
                "DELETE FROM CONTABIL_GRUPO_RECEITA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 97101",
                "DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 97101",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_EXERCICIO) VALUES (97101, '33904700', 'OBRIGACOES TRIBUTARIAS', " + ANO + ")",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_REGDESPESA, ID_ORGAO, ID_EXERCICIO) VALUES (71, 97101, '" + ORGAO + "', " + ANO + ")",
                "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, ID_EXERCICIO) VALUES (97101, '41120000', 'IMPOSTOS', " + ANO + ")");
    }

    /** O PASEP incluído fica no órgão com a ficha escolhida e o código de GEN_PASEP; sem ficha o cadastro recusa. */
    @Test
    public void cadastraPasep() throws Exception {
        Pasep tela = new Pasep(acesso, null);
        tela.inserir();
        Pasep.Cadastro form = achar(tela, Pasep.Cadastro.class);
        form.campoNome.setText("PASEP SOBRE IMPOSTOS");
        form.campoExpressao.setText("G1 * 0,01");
        // No ficha is chosen yet, so the save is refused; index 0 is then ficha 71, the only one
        // seeded for ANO.
        assertFalse(form.aplicar());
        form.comboFicha.setSelectedIndex(0);
        // GEN_ID with step 1 advances GEN_PASEP and returns the new value, so the saved record
        // must take the next one, gerado + 1.
        int gerado = (Integer) valor(acesso, "SELECT CAST(GEN_ID(GEN_PASEP, 1) AS INTEGER) FROM RDB$DATABASE");
        boolean salvo = form.aplicar();
        assertTrue(form.getUltimaMsgErro(), salvo);
        assertEquals(71, valor(acesso, "SELECT ID_FICHA FROM CONTABIL_PASEP WHERE ID_ORGAO = '" + ORGAO + "' AND ID_EXERCICIO = " + ANO));
        // COMPOE_GUIA must be 1 even though the test never sets it.
        assertEquals(1, valor(acesso, "SELECT COMPOE_GUIA FROM CONTABIL_PASEP WHERE ID_ORGAO = '" + ORGAO + "'"));
        assertEquals("o código vem de GEN_PASEP, como na importação", gerado + 1, valor(acesso, "SELECT ID_PASEP FROM CONTABIL_PASEP WHERE ID_ORGAO = '" + ORGAO + "'"));
    }

    /** O grupo, com o código de GEN_GRUPO_RECEITA, guarda as receitas escolhidas, cada uma com os dígitos que a identificam. */
    @Test
    public void cadastraGrupoReceita() throws Exception {
        GrupoReceitaBusca tela = new GrupoReceitaBusca(acesso, null);
        tela.inserir();
        CadastroGrupoReceita form = achar(tela, CadastroGrupoReceita.class);
        ((JTextField) campo(form, CadastroGrupoReceita.class, "campoNome")).setText("IMPOSTOS");
        JComboBox receitas = campo(form, CadastroGrupoReceita.class, "comboReceita");
        for (int i = 0; i < receitas.getItemCount(); i++) {
            // Picks the item whose text starts with revenue code 41120000; if several match, the
            // last one stays selected.
            if (receitas.getItemAt(i).toString().startsWith("41120000")) {
                receitas.setSelectedIndex(i);
            }
        }
        DefaultListModel itens = campo(form, CadastroGrupoReceita.class, "itens");
        // The chosen revenue is added straight to the items model before gravar is called.
        itens.addElement(receitas.getSelectedItem());
        int gerado = (Integer) valor(acesso, "SELECT CAST(GEN_ID(GEN_GRUPO_RECEITA, 1) AS INTEGER) FROM RDB$DATABASE");
        assertTrue((Boolean) invocar(form, "gravar"));
        assertEquals("o código vem de GEN_GRUPO_RECEITA, como na importação", gerado + 1, valor(acesso, "SELECT ID_GRUPO_RECEITA FROM CONTABIL_GRUPO_RECEITA WHERE ID_ORGAO = '" + ORGAO + "'"));
        // The stored NIVEL for receita 97101, code 41120000, must be 4.
        assertEquals(4, valor(acesso, "SELECT I.NIVEL FROM CONTABIL_GRUPO_RECEITA_ITENS I INNER JOIN CONTABIL_GRUPO_RECEITA G "
                + "ON G.ID_GRUPO_RECEITA = I.ID_GRUPO_RECEITA WHERE G.ID_ORGAO = '" + ORGAO + "' AND I.ID_REGRECEITA = 97101"));
    }

    /** "Importar Dados do Exercício Anterior" copia o PASEP para a ficha de mesma dotação do exercício de destino e fecha. */
    @Test
    public void importaPasepDoExercicioAnterior() throws Exception {
        // Ficha 72 of the previous year uses the same despesa 97101, so the import must move the
        // PASEP to ficha 71, this year's ficha for that despesa.
        sql(acesso, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_REGDESPESA, ID_ORGAO, ID_EXERCICIO) VALUES (72, 97101, '" + ORGAO + "', " + (ANO - 1) + ")",
                "INSERT INTO CONTABIL_PASEP (ID_PASEP, NOME, EXPRESSAO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, COMPOE_GUIA) VALUES (97101, 'PASEP ANTERIOR', 'G1', '"
                + ORGAO + "', " + (ANO - 1) + ", 72, 1)");
        ImportPasepDialog dialogo = new ImportPasepDialog(acesso, false);
        ((JComboBox) campo(dialogo, ImportPasepDialog.class, "sourceCombo")).setSelectedItem(String.valueOf(ANO - 1));
        ((JComboBox) campo(dialogo, ImportPasepDialog.class, "targetCombo")).setSelectedItem(String.valueOf(ANO));
        dialogo.setVisible(true);
        javax.swing.JButton importar = campo(dialogo, ImportPasepDialog.class, "importButton");
        // The click runs on its own thread because the import raises confirmation dialogs that
        // would block it; the loop below answers them.
        Thread importacao = new Thread(importar::doClick);
        importacao.start();
        // While the import runs, each showing JDialog holding a JOptionPane is given YES_OPTION
        // and disposed, then the test waits up to 20 ms for the thread before scanning again.
        while (importacao.isAlive()) {
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w.isShowing() && w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane) {
                        ((javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0)).setValue(javax.swing.JOptionPane.YES_OPTION);
                        w.dispose();
                    }
                }
            });
            importacao.join(20);
        }
        assertEquals(71, valor(acesso, "SELECT ID_FICHA FROM CONTABIL_PASEP WHERE ID_ORGAO = '" + ORGAO + "' AND ID_EXERCICIO = " + ANO));
        // A dialog that is no longer displayable has been disposed, which shows the import
        // finished and closed it.
        assertFalse("a importação não terminou", dialogo.isDisplayable());
    }

    /**
     * Calls a no-argument method by name, even a private one; getDeclaredMethod searches only the
     * object's own class, not its superclasses.
     */
    private static Object invocar(Object objeto, String metodo) throws Exception {
        java.lang.reflect.Method m = objeto.getClass().getDeclaredMethod(metodo);
        m.setAccessible(true);
        return m.invoke(objeto);
    }
}
