/*
 * Checks treasury revenue screens end to end against the database: the inconsistency panel, the
 * Recalcular Caixa dialog, the extra-budget revenue entry panel, and the restitution search and
 * cadastro. Each test calls iniciar, seeds rows with sql, builds a screen with no parent, presses
 * its buttons through the local clicar or clicks a label through JanelasTeste, and reads results
 * back with valor and numero; encerrar calls terminar after each test. The restituicao helper
 * seeds one restitution and returns its search screen with that row selected. baixar answers the
 * dialogs that Baixar raises while its click runs on a separate thread.
 */
package contabil.restituicao;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;
import componente.EddyLinkLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import testsupport.JanelasTeste;

/** Treasury revenue: the extra-budget revenue entry and the settlement of a revenue restitution. */
public class TesourariaReceitaTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /**
     * Depth-first search that tests each child before descending into it, so a matching container
     * is returned rather than searched; returns null when nothing in the tree matches.
     */
    private static <T> T achar(Container raiz, Class<T> classe) {
        for (Component c : raiz.getComponents()) {
            if (classe.isInstance(c)) {
                return classe.cast(c);
            }
            if (c instanceof Container) {
                T t = achar((Container) c, classe);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Clicks every button in the tree whose text equals texto, not just the first, and does not
     * search inside a button that matched. Being declared in this class, it takes precedence over
     * any clicar brought in by the static import.
     */
    private static void clicar(Container raiz, String texto) {
        for (Component c : raiz.getComponents()) {
            if (c instanceof AbstractButton && texto.equals(((AbstractButton) c).getText())) {
                ((AbstractButton) c).doClick();
            } else if (c instanceof Container) {
                clicar((Container) c, texto);
            }
        }
    }

    /** "Inconsistências": a revenue annulment without its bank movement is mended and then no longer flagged. */
    @Test
    public void anulacaoDeReceitaCorrigida() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        // Event 9902 of type ROA, with one item debiting 11 and crediting 12, gives the annulment
        // something to post; its entry of -60 is seeded with no bank movement, which Verificar is
        // expected to flag.
        sql(acesso, "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_ITEM = 990202", "DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 9902",
                "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, ID_EXERCICIO, TIPO_EVENTO, NOME) VALUES (9902, " + ANO + ", 'ROA', 'TESTE')",
                "INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, ID_ITEM, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (9902, 990202, 'ROA', 11, 12)",
                "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_CONTA, DATA, VALOR, HISTORICO) VALUES ('ROA', 990951, '"
                + ORGAO + "', " + ANO + ", 91, CURRENT_DATE, -60, 'ANULACAO')");
        contabil.InconsistencyPanel tela = new contabil.InconsistencyPanel(acesso, null);
        JTable grade = achar(tela, JTable.class);
        // Verificar fills the grid that achar found, and at least one row means the missing
        // movement was detected.
        clicar(tela, "Verificar");
        assertTrue(grade.getRowCount() > 0);
        clicar(tela, "Selecionar tudo");
        // After the selected rows are corrected, a second Verificar must find nothing left.
        clicar(tela, "Corrigir seleção");
        clicar(tela, "Verificar");
        assertEquals(mensagens.toString(), 0, grade.getRowCount());
        clicar(tela, "Fechar");
    }

    /** "Inconsistências": a receita extra whose ficha is gone cannot be posted again, and its bank movement stays. */
    @Test
    public void correcaoQueFalhaMantemOMovimento() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        // Ficha 53 is never seeded, and the REE entry of 60 has a bank movement of only 50, so the
        // correction has work to do but cannot post it.
        sql(acesso, "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_CONTA, DATA, VALOR, HISTORICO, ID_EXTRA, TIPO_FICHA) VALUES ('REE', 990952, '"
                + ORGAO + "', " + ANO + ", 91, CURRENT_DATE, 60, 'CAUCAO', 53, 'E')",
                "INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, ESPECIE, VALOR, TIPO, ID_LANCTO) VALUES (990952, 91, '"
                + ORGAO + "', " + ANO + ", CURRENT_DATE, 'D', 50, 'REE', 990952)");
        contabil.InconsistencyPanel tela = new contabil.InconsistencyPanel(acesso, null);
        clicar(tela, "Verificar");
        clicar(tela, "Selecionar tudo");
        clicar(tela, "Corrigir seleção");
        // The count is read through the panel's own connection, so it also sees changes not yet
        // committed there; a count of 1 means the movement was not deleted.
        java.sql.Connection transacao = campo(tela, contabil.InconsistencyPanel.class, "connection");
        try (java.sql.Statement st = transacao.createStatement();
                java.sql.ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM CONTABIL_MOVIMENTO_BANCO WHERE TIPO = 'REE' AND ID_LANCTO = 990952")) {
            rs.next();
            assertEquals(mensagens.toString(), 1, rs.getInt(1));
        }
        clicar(tela, "Fechar");
    }

    /** "Recalcular Caixa" of April: each receipt counted once, the annulment as a positive outflow, the balance carried from the day before. */
    @Test
    public void recalculaCaixaDoMes() throws Exception {
        Acesso acesso = iniciar();
        // All April rows fall on the tenth; caixa 1 on the second closes at 1000, and caixa 2
        // starts with a VL_RECEITA of 55 that must be replaced.
        String dia = "'" + ANO + "-04-10'";
        sql(acesso, "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA, SALDO_ANTERIOR, SALDO_ATUAL) VALUES (1, '" + ORGAO + "', " + ANO + ", '" + ANO + "-04-02', 0, 1000)",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA, VL_RECEITA) VALUES (2, '" + ORGAO + "', " + ANO + ", " + dia + ", 55)");
        // two receipts and an annulment, each posted with two event items
        for (String lancto : new String[] { "1, 'REO', 300", "2, 'REO', 700", "3, 'ROA', -100" }) {
            for (String contas : new String[] { "11, 12", "13, 14" }) {
                sql(acesso, "INSERT INTO CONTABIL_DIARIO (ID_LANCTO, TIPO, VALOR, DATA, MES, ID_DEVEDORA, ID_CREDORA, ID_ORGAO, ID_EXERCICIO) VALUES ("
                        + lancto + ", " + dia + ", 4, " + contas + ", '" + ORGAO + "', " + ANO + ")");
            }
        }
        contabil.RecalcularCaixaDialog dialogo = new contabil.RecalcularCaixaDialog(acesso);
        // The Mês: button together with zero-based index 3 of comboMeses selects the fourth month.
        clicar(dialogo.getContentPane(), "Mês:");
        ((javax.swing.JComboBox) campo(dialogo, contabil.RecalcularCaixaDialog.class, "comboMeses")).setSelectedIndex(3);
        clicar(dialogo.getContentPane(), "F6 - Ok");
        String caixa = "FROM CONTABIL_CAIXA WHERE DATA = " + dia + " AND ID_ORGAO = '" + ORGAO + "'";
        // Worked result: receipts 1000, the annulment of -100 stored as 100, the prior balance of
        // 1000 from caixa 1, so the new balance is 1000 + 1000 - 100 = 1900.
        assertEquals(1000, numero(acesso, "SELECT VL_RECEITA " + caixa), 0.001);
        assertEquals(100, numero(acesso, "SELECT VL_ANULA_RECEITA " + caixa), 0.001);
        assertEquals(1000, numero(acesso, "SELECT SALDO_ANTERIOR " + caixa), 0.001);
        assertEquals(1900, numero(acesso, "SELECT SALDO_ATUAL " + caixa), 0.001);
        // The earlier caixa keeps its own balance of 1000 unchanged.
        assertEquals(1000, numero(acesso, "SELECT SALDO_ATUAL FROM CONTABIL_CAIXA WHERE ID_CAIXA = 1 AND ID_ORGAO = '" + ORGAO + "'"), 0.001);
    }

    /** "Recalcular Caixa" of April redoing the extras (inSystem): the retention of empenho 10000 becomes its receipt, guide 90000 on. */
    @Test
    public void refazExtrasComEmpenhoDeCincoDigitos() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        // Empenho number 10000 has five digits; its paid 500 and its extra retention of 50
        // (TIPO_FICHA 'E') are what the redo turns into an REE receipt.
        empenho(acesso, 990501, 10000, "EMO", ANO, 500);
        sql(acesso, "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR, DATA, ANULACAO, ID_CONTA, ID_ORGAO, ID_EXERCICIO) VALUES (990501, 990501, 500, '"
                + ANO + "-04-10', 'N', 91, '" + ORGAO + "', " + ANO + ")",
                "INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, VALOR) VALUES (990501, 990501, "
                + ANO + ", '" + ORGAO + "', 5, 'E', 50)");
        // The partner is set through a static call, so the finally block resets it to null even
        // when the test fails, and later tests run without it.
        contabil.AccountingDialogs.setPartner(new componente.Parceiro(componente.Parceiro.Parceiria.inSystem));
        try {
            contabil.RecalcularCaixaDialog dialogo = new contabil.RecalcularCaixaDialog(acesso);
            ((javax.swing.JComboBox) campo(dialogo, contabil.RecalcularCaixaDialog.class, "comboMeses")).setSelectedIndex(3);
            // Selects the option that redoes the caixa entries and the extra revenue entries
            // before confirming.
            clicar(dialogo.getContentPane(), "Refazer lançamentos na conta caixa e receitas extras");
            clicar(dialogo.getContentPane(), "F6 - Ok");
        } finally {
            contabil.AccountingDialogs.setPartner(null);
        }
        // The REE row is found by its value of 50 and its empenho, and its guide number must be
        // exactly 100000.
        assertEquals(mensagens.toString(), 100000, numero(acesso, "SELECT NUM_GUIA FROM CONTABIL_LANCTO_RECEITA WHERE TIPO = 'REE' AND VALOR = 50 AND ID_REGEMPENHO = 990501"), 0.001);
    }

    /** "Recalcular Caixa" of April with "Renumerar o caixa": April's caixas follow March's last number. */
    @Test
    public void renumeraCaixaDoMesAposOAnterior() throws Exception {
        Acesso acesso = iniciar();
        // Caixa 5 on the last day of March is the previous month's last; April's caixas start out
        // as 1 and 2.
        sql(acesso, "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (5, '" + ORGAO + "', " + ANO + ", '" + ANO + "-03-31')",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (1, '" + ORGAO + "', " + ANO + ", '" + ANO + "-04-02')",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (2, '" + ORGAO + "', " + ANO + ", '" + ANO + "-04-10')");
        contabil.RecalcularCaixaDialog dialogo = new contabil.RecalcularCaixaDialog(acesso);
        clicar(dialogo.getContentPane(), "Mês:");
        ((javax.swing.JComboBox) campo(dialogo, contabil.RecalcularCaixaDialog.class, "comboMeses")).setSelectedIndex(3);
        clicar(dialogo.getContentPane(), "Renumerar o caixa");
        clicar(dialogo.getContentPane(), "F6 - Ok");
        // Renumbered after 5, the caixa of the second of April becomes 6 and that of the tenth
        // becomes 7.
        assertEquals(6, numero(acesso, "SELECT ID_CAIXA FROM CONTABIL_CAIXA WHERE DATA = '" + ANO + "-04-02' AND ID_ORGAO = '" + ORGAO + "'"), 0.001);
        assertEquals(7, numero(acesso, "SELECT ID_CAIXA FROM CONTABIL_CAIXA WHERE DATA = '" + ANO + "-04-10' AND ID_ORGAO = '" + ORGAO + "'"), 0.001);
    }

    /** "Receitas Extra Orçamentarias": the entry is stored and deposited (REE); an unknown ficha is refused. */
    @Test
    public void lancaReceitaExtra() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        // Event 9902 is rebuilt as type REE with debit 11 and credit 21, and ficha 51 of type R
        // points to plan account 21; no ficha 52 is seeded.
        sql(acesso, "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = 9902", "DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 9902",
                "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, ID_EXERCICIO, TIPO_EVENTO, NOME) VALUES (9902, " + ANO + ", 'REE', 'TESTE')",
                "INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, ID_ITEM, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (9902, 990201, 'REE', 11, 21)",
                "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, NOME, ID_REGPLANO) VALUES (51, '" + ORGAO + "', " + ANO + ", 'R', 'CAUCAO', 21)");
        LancamentoReceitaExtraPanel tela = new LancamentoReceitaExtraPanel(acesso, null);
        tela.inserir();
        // inserir places a Formulario somewhere in the panel's component tree, and achar finds it
        // there.
        LancamentoReceitaExtraPanel.Formulario form = achar(tela, LancamentoReceitaExtraPanel.Formulario.class);
        form.campoFicha.setText("52");
        form.campoValor.setText("250,00");
        form.comboContas.setSelectedIndex(0);
        // Ficha 52 does not exist, so aplicar must refuse and report it.
        assertFalse(form.aplicar());
        assertTrue(mensagens.contains("Ficha extra-orçamentária não encontrada!"));

        form.campoFicha.setText("51");
        // If the second aplicar fails, getUltimaMsgErro becomes the failure text.
        assertTrue(String.valueOf(form.getUltimaMsgErro()), form.aplicar());
        Object id = valor(acesso, "SELECT ID_LANCTO FROM CONTABIL_LANCTO_RECEITA WHERE TIPO = 'REE' AND ID_EXTRA = 51 AND TIPO_FICHA = 'R' AND VALOR = 250 AND ID_ORGAO = '" + ORGAO + "'");
        assertNotNull(id);
        // A deposit (ESPECIE 'D') of the same 250 is linked to the revenue entry through
        // ID_LANCTO.
        assertEquals(mensagens.toString(), 250, numero(acesso, "SELECT VALOR FROM CONTABIL_MOVIMENTO_BANCO WHERE ESPECIE = 'D' AND TIPO = 'REE' AND ID_LANCTO = " + id), 0.001);
    }

    /** The restitution 990901 (ficha 62, account 91) with one item of 40,00, in its search screen. */
    private static RestituicaoBusca restituicao(Acesso acesso) throws Exception {
        // Calls terminar before seeding, then deletes every restitution item and every restitution
        // of ORGAO, children first; the INSERT ... SELECT FROM RDB$DATABASE WHERE NOT EXISTS
        // writes revenue 990901 only if it is not already there.
        terminar();
        conta(acesso, 0);
        sql(acesso, "DELETE FROM CONTABIL_RESTITUICAO_ITEM WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_RESTITUICAO WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, NOME, NIVEL) SELECT 990901, 'TAXA', 6 FROM RDB$DATABASE WHERE NOT EXISTS (SELECT 1 FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 990901)",
                "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA) VALUES (62, '" + ORGAO + "', " + ANO + ", 990901)",
                "INSERT INTO CONTABIL_RESTITUICAO (ID_RESTITUICAO, ID_ORGAO, ID_EXERCICIO, DATA, ID_FICHA, ID_CONTA, BAIXA) VALUES (990901, '" + ORGAO + "', " + ANO + ", CURRENT_DATE, 62, 91, 'N')",
                "INSERT INTO CONTABIL_RESTITUICAO_ITEM (ID_ITEM, ID_RESTITUICAO, ID_ORGAO, ID_FORNECEDOR, DOCUMENTO, VALOR) VALUES (990901, 990901, '" + ORGAO + "', 77, '123', 40)");
        // After the deletes, restitution 990901 is the only one of ORGAO, so row 0 of the grid is
        // it, and Excluir or Baixar acts on it.
        RestituicaoBusca tela = new RestituicaoBusca(acesso, null);
        javax.swing.JTable grid = campo(tela, eddydata.modelo.abstrato.ModeloAbstratoBusca.class, "tblListagem");
        grid.setRowSelectionInterval(0, 0);
        return tela;
    }

    /** "Restituição de Receitas" › Excluir: the restitution's items go with it. */
    @Test
    public void excluiRestituicaoComOsItens() throws Exception {
        Acesso acesso = iniciar();
        RestituicaoBusca tela = restituicao(acesso);
        contabil.baixa.ordem.GeradorArquivoObnBbTest.responder(() -> JanelasTeste.clicarRotulo(tela.lblExcluir), null);
        // Header and item must both be gone after Excluir.
        assertNull(valor(acesso, "SELECT ID_RESTITUICAO FROM CONTABIL_RESTITUICAO WHERE ID_RESTITUICAO = 990901"));
        assertNull(valor(acesso, "SELECT ID_ITEM FROM CONTABIL_RESTITUICAO_ITEM WHERE ID_ITEM = 990901"));
    }

    /** "Restituição de Receitas" › Baixar: the restitution becomes a negative revenue entry and is marked settled. */
    @Test
    public void baixaRestituicao() throws Exception {
        Acesso acesso = iniciar();
        RestituicaoBusca tela = restituicao(acesso);
        // A successful Baixar enters the item's 40 as an REO revenue of -40 on ficha 62, with a
        // bank movement of -40.
        String vistas = baixar(tela);
        assertTrue(vistas, vistas.contains("Baixa realizada com sucesso!"));
        assertEquals("S", valor(acesso, "SELECT BAIXA FROM CONTABIL_RESTITUICAO WHERE ID_RESTITUICAO = 990901"));
        Object id = valor(acesso, "SELECT ID_LANCTO FROM CONTABIL_LANCTO_RECEITA WHERE TIPO = 'REO' AND ID_FICHA = 62 AND VALOR = -40 AND ID_ORGAO = '" + ORGAO + "'");
        assertNotNull(id);
        assertEquals(-40, numero(acesso, "SELECT VALOR FROM CONTABIL_MOVIMENTO_BANCO WHERE TIPO = 'REO' AND ID_LANCTO = " + id), 0.001);
    }

    /** Baixar when the REO event has no accounts: the booking fails, so nothing is settled or entered. */
    @Test
    public void baixaRestituicaoSemContabilizacaoNadaGrava() throws Exception {
        Acesso acesso = iniciar();
        RestituicaoBusca tela = restituicao(acesso);
        // Event item 990007 is removed after seeding, and the test then expects no success
        // message, BAIXA still 'N' and no REO entry.
        sql(acesso, "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_ITEM = 990007");
        String vistas = baixar(tela);
        assertFalse(vistas, vistas.contains("Baixa realizada com sucesso!"));
        assertEquals("N", valor(acesso, "SELECT BAIXA FROM CONTABIL_RESTITUICAO WHERE ID_RESTITUICAO = 990901"));
        assertNull(valor(acesso, "SELECT ID_LANCTO FROM CONTABIL_LANCTO_RECEITA WHERE TIPO = 'REO' AND ID_FICHA = 62 AND ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Cadastro of a restitution saved twice without closing (as printing its cheques does): the new item is written once. */
    @Test
    public void restituicaoSalvaDuasVezesGravaOItemNovoUmaVez() throws Exception {
        Acesso acesso = iniciar();
        // Only the seeding matters here; the search screen it returns is not used.
        restituicao(acesso);
        // A caixa for today, resource 990901 (inserted only if missing) and that resource on
        // account 91 are in place before saving.
        sql(acesso, "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (990001, '" + ORGAO + "', " + ANO + ", CURRENT_DATE)",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) SELECT '990901', 'TESTE' FROM RDB$DATABASE WHERE NOT EXISTS (SELECT 1 FROM CONTABIL_RECURSO WHERE ID_RECURSO = '990901')",
                "UPDATE CONTABIL_CONTA SET ID_RECURSO = '990901' WHERE ID_CONTA = 91 AND ID_ORGAO = '" + ORGAO + "'");
        // Opened on restitution 990901, whose one stored item is the 40 seeded by restituicao.
        CadastroRestituicao cadastro = new CadastroRestituicao(acesso, new String[]{"990901"});
        javax.swing.table.DefaultTableModel itens = campo(cadastro, CadastroRestituicao.class, "modeloTabela");
        // The new row, with document 124 and supplier 77, exists only in the table model until a
        // save writes it.
        itens.addRow(new java.util.Vector<Object>(java.util.Arrays.asList("124", 77, "FORNECEDOR TESTE", 10.0, null, false)));
        // Two saves in a row: the seeded item plus the new one make 2, and a count of 3 would mean
        // the second save wrote the new row again.
        List<String> vistas = contabil.baixa.ordem.GeradorArquivoObnBbTest.responder(() -> {
            cadastro.salvar(false);
            cadastro.salvar(false);
        }, null);
        assertEquals(vistas.toString(), 2, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_RESTITUICAO_ITEM WHERE ID_RESTITUICAO = 990901"), 0.001);
    }

    /** Clicks Baixar and answers "yes" to each message; returns the messages seen. */
    private static String baixar(RestituicaoBusca tela) throws Exception {
        // The label is read from the RestituicaoPanel inside the search screen, and the click runs
        // on its own thread so that this thread stays free to answer the dialogs the click opens.
        EddyLinkLabel baixar = campo(achar(tela, RestituicaoPanel.class), RestituicaoPanel.class, "baixar");
        Thread clique = new Thread(() -> JanelasTeste.clicarRotulo(baixar));
        clique.start();
        // Each message is answered "yes" once it has been on screen for a poll.
        StringBuilder vistas = new StringBuilder();
        java.util.Set<Window> abertas = new java.util.HashSet<Window>();
        while (clique.isAlive()) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // add returns false only for a window already seen on an earlier poll, so a
                    // dialog is answered on its second sighting, and only if its first component
                    // is a JOptionPane.
                    if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane && !abertas.add(w)) {
                        JOptionPane p = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        vistas.append(p.getMessage()).append('\n');
                        // Setting YES and disposing the dialog lets the click thread, which waits
                        // on it, go on.
                        p.setValue(JOptionPane.YES_OPTION);
                        w.dispose();
                    }
                }
            });
            clique.join(200);
        }
        return vistas.toString();
    }
}
