/*
 * Checks the abertura de exercício screens against a live database. Each test first runs setup SQL
 * through iniciar, then builds a panel or frame on the returned Acesso. It drives the screen's
 * private fields and buttons, reached through campo or plain reflection, and checks the stored
 * rows, totals or messages. Swing work runs on the event thread through invokeAndWait, and waits
 * for background loads poll in 100 ms steps at most 100 times, about ten seconds. Fixture rows use
 * fixed ids in the 97xxx and 98xxxx ranges and the session organ ORGAO, and each setup deletes
 * those first so the tests can run again.
 */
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
        // After setup, supplier 31 is the organ's only supplier and abertura 97201 has no supplier
        // yet, so 32 names a supplier the organ lacks while 31 names one it has.
        Acesso acesso = iniciar("DELETE FROM CONTABIL_ABERTURA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (31, '" + ORGAO + "', 'INSS')",
                "INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (97201, 'ABE', '" + ORGAO + "', " + ANO + ", 10)");
        // Account 222440100 maps to the FORNECEDOR kind of conta corrente; 111110100 has no
        // mapping, so buscar returns null for it.
        ExercicioAberto tipo = ContasAbertas.buscar("222440100");
        assertEquals(ExercicioAberto.FORNECEDOR, tipo);
        assertNull(ContasAbertas.buscar("111110100"));
        // The panel edits abertura 97201 with the kind found above, and its campoValor field takes
        // the supplier id that salvar stores.
        AberturaExercicioPanel painel = new AberturaExercicioPanel(acesso, 97201, tipo);
        JTextField campo = campo(painel, AberturaExercicioPanel.class, "campoValor");
        campo.setText("32");
        // salvar reports false for the unknown supplier 32 and true for 31; the query then
        // confirms that 31 reached ID_FORNECEDOR.
        assertFalse(painel.salvar());
        campo.setText("31");
        assertTrue(painel.salvar());
        assertEquals(31, valor(acesso, "SELECT ID_FORNECEDOR FROM CONTABIL_ABERTURA WHERE ID_ABERTURA = 97201"));
    }

    /**
     * Abertura de contas: o débito de 100 salvo entra uma vez só nos totais, ao lado do crédito de 40 já gravado; depois de
     * editada a conta, ir ao exercício anterior e voltar enquanto as suas 5001 linhas carregam deixa só as duas deste, e ir a
     * ele de novo mostra as dele.
     */
    @Test
    public void aberturaDeContaTotaisDoSalvoEDoExercicio() throws Exception {
        // Setup gives the previous exercise one debit of 70 plus 5000 zero credits from the
        // EXECUTE BLOCK (ids 980000 to 984999), 5001 rows in all, and gives the current exercise
        // one stored credit of 40 on account 97393.
        Acesso acesso = iniciar("DELETE FROM CONTABIL_ABERTURA WHERE ID_ORGAO = '" + ORGAO + "'", "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 97393",
                "UPDATE OR INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (" + ANO + ") MATCHING (ID_EXERCICIO)",
                "UPDATE OR INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (" + (ANO - 1) + ") MATCHING (ID_EXERCICIO)",
                "INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ID_ORGAO, ID_EXERCICIO, ESPECIE, ID_REGPLANO, VALOR) VALUES (97204, 'ABE', '" + ORGAO + "', " + (ANO - 1) + ", 'D', 97393, 70)",
                "EXECUTE BLOCK AS DECLARE I INTEGER = 0; BEGIN WHILE (I < 5000) DO BEGIN INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ID_ORGAO, "
                + "ID_EXERCICIO, ESPECIE, ID_REGPLANO, VALOR) VALUES (980000 + :I, 'ABE', '" + ORGAO + "', " + (ANO - 1) + ", 'C', 97393, 0); I = I + 1; END END",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, ID_EXERCICIO, NOME) VALUES (97393, '111110100', 6, " + ANO + ", 'CAIXA VIA ABERTURA')",
                "INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ID_ORGAO, ID_EXERCICIO, ESPECIE, ID_REGPLANO, VALOR) VALUES (97202, 'ABE', '" + ORGAO + "', " + ANO + ", 'C', 97393, 40)");
        // permiteEdicao is static and is switched on before the panel is built; it stays on for
        // the tests that follow.
        contabil.AccountingDialogs.permiteEdicao = true;
        AberturaContaPanel painel = new AberturaContaPanel(null, acesso);
        eddydata.modelo.tabela.EddyTableModel modelo = campo(painel, AberturaContaPanel.class, "tabelaModel");
        // Waits for the first load to put a row in the model, stopping as soon as one appears or
        // after ten seconds.
        for (int i = 0; i < 100 && modelo.getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
        // The insert, the edits and Salvar run in one event-thread task, so the assertions below
        // only run after Salvar has finished.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            try {
                javax.swing.JTable tabela = campo(painel, AberturaContaPanel.class, "tabela");
                ((javax.swing.JButton) campo(painel, AberturaContaPanel.class, "btnInserir")).doClick();
                // The inserted row is row 1, below the stored credit at row 0; opening and closing
                // an editor on it ends any pending cell edit before the combos are set.
                tabela.editCellAt(1, 0);
                tabela.getCellEditor().stopCellEditing();
                componente.Util.selecionarItemCombo("97393", campo(painel, AberturaContaPanel.class, "comboConta"));
                componente.Util.selecionarItemCombo("D", campo(painel, AberturaContaPanel.class, "comboEspecie"));
                // The value goes into both model column 3 and campoValor as "100,00", with a
                // decimal comma.
                modelo.setValueAt("100,00", 1, 3);
                ((JTextField) campo(painel, AberturaContaPanel.class, "campoValor")).setText("100,00");
                ((javax.swing.JButton) campo(painel, AberturaContaPanel.class, "btnSalvar")).doClick();
            } catch (Exception e) {
                // campo throws checked exceptions, which a Runnable can't throw; wrapping them
                // makes invokeAndWait rethrow the failure as an InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
        // After saving, the debit total is 100, counted once, and the credit total is the stored
        // 40.
        assertEquals(100, ((componente.EddyNumericField) campo(painel, AberturaContaPanel.class, "campoDebito")).getDoubleValue(), 0.001);
        assertEquals(40, ((componente.EddyNumericField) campo(painel, AberturaContaPanel.class, "campoCredito")).getDoubleValue(), 0.001);
        // Keeps the names of any thread other than the event thread that fires a model event;
        // synchronizedSet lets the listener add from any thread, and TreeSet keeps the printed
        // order stable.
        java.util.Set<String> foraDaThreadDeEventos = java.util.Collections.synchronizedSet(new java.util.TreeSet<String>());
        modelo.addTableModelListener(e -> {
            if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
                foraDaThreadDeEventos.add(Thread.currentThread().getName());
            }
        });
        // Choosing ANO-1 and then ANO in one task starts the 5001-row load and replaces it at
        // once. Afterwards the model must hold only this exercise's two rows (credit 40, debit
        // 100), the debit must still be 100, and no model event may come from another thread.
        selecionarExercicios(painel, ANO - 1, ANO);
        assertEquals("[]", foraDaThreadDeEventos.toString());
        assertEquals(2, modelo.getRowCount());
        assertEquals(100, ((componente.EddyNumericField) campo(painel, AberturaContaPanel.class, "campoDebito")).getDoubleValue(), 0.001);
        // Choosing ANO-1 alone lets its load finish: 5000 zero credits plus the debit of 70 gives
        // 5001 rows.
        selecionarExercicios(painel, ANO - 1);
        assertEquals(5001, modelo.getRowCount());
        // Excluir with no row selected asks for one and deletes nothing
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            try {
                ((javax.swing.JTable) campo(painel, AberturaContaPanel.class, "tabela")).clearSelection();
                ((javax.swing.JButton) campo(painel, AberturaContaPanel.class, "btnExcluir")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Excluir with no selection must leave "Selecione um item!" among mensagens, and the 5001
        // rows must stay.
        assertTrue(mensagens.toString(), mensagens.toString().contains("Selecione um item!"));
        assertEquals(5001, modelo.getRowCount());
    }

    /** Abertura de contas: a exclusão que o banco recusa (o registro foi alterado por outro usuário) deixa a linha com a sua chave. */
    @Test
    public void aberturaDeContaExclusaoRecusadaDeixaALinha() throws Exception {
        // The fixture holds two debits, 40 and 60, so the table starts with two rows and two keys.
        Acesso acesso = iniciarAberturaDeConta();
        AberturaContaPanel painel = new AberturaContaPanel(null, acesso);
        selecionarExercicios(painel);
        javax.swing.JTable tabela = campo(painel, AberturaContaPanel.class, "tabela");
        // Selects the first row, which Excluir will try to delete.
        javax.swing.SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
        // The static fechador Timer of DadosTelas is stopped while the confirmation dialog is
        // answered here; the finally block starts it again even when the test fails.
        javax.swing.Timer fechador = campo(null, contabil.DadosTelas.class, "fechador");
        javax.swing.SwingUtilities.invokeAndWait(fechador::stop);
        // A second connection with autocommit off changes every abertura row of the organ and
        // keeps the change uncommitted, so the panel's delete meets rows changed in another open
        // transaction.
        try (java.sql.Connection outro = acesso.novaConexao()) {
            outro.setAutoCommit(false);
            outro.createStatement().executeUpdate("UPDATE CONTABIL_ABERTURA SET VALOR = VALOR + 1 WHERE ID_ORGAO = '" + ORGAO + "'");
            // The Excluir click goes to responder, together with a handler for the window it opens
            // and a last step that disposes that window.
            testsupport.JanelasTeste.responder(((javax.swing.JButton) campo(painel, AberturaContaPanel.class, "btnExcluir"))::doClick, janela -> {
                javax.swing.JOptionPane pergunta = achar(((javax.swing.JDialog) janela).getContentPane(), javax.swing.JOptionPane.class);
                // The first option of the dialog's JOptionPane is chosen later on the event
                // thread, so the handler goes on to the commit without waiting for the answer to
                // be processed.
                javax.swing.SwingUtilities.invokeLater(() -> pergunta.setValue(pergunta.getOptions()[0]));
                try {
                    // The commit comes one second after the answer is queued, so the other
                    // transaction stays open while the delete runs.
                    Thread.sleep(1000);
                    outro.commit();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }, java.awt.Window::dispose);
        } finally {
            javax.swing.SwingUtilities.invokeAndWait(fechador::start);
        }
        // After the refused deletion the table still shows both rows, and chavesAberturas still
        // holds both keys, one for each row.
        assertEquals(2, tabela.getRowCount());
        assertEquals(2, ((java.util.Vector<?>) campo(painel, AberturaContaPanel.class, "chavesAberturas")).size());
    }

    /** Abertura de contas: inserir depois de alterar outra linha e salvar sem preencher o Valor pede o valor. */
    @Test
    public void aberturaDeContaInserirSemValorPedeOValor() throws Exception {
        // The fixture holds the same two debits of 40 and 60.
        Acesso acesso = iniciarAberturaDeConta();
        AberturaContaPanel painel = new AberturaContaPanel(null, acesso);
        selecionarExercicios(painel);
        // Alterar and then Cancelar on row 0 come before Inserir; the new row gets account 97393
        // and especie D but no value before Salvar.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            try {
                ((javax.swing.JTable) campo(painel, AberturaContaPanel.class, "tabela")).setRowSelectionInterval(0, 0);
                ((javax.swing.JButton) campo(painel, AberturaContaPanel.class, "btnAlterar")).doClick();
                ((javax.swing.JButton) campo(painel, AberturaContaPanel.class, "btnCancelar")).doClick();
                ((javax.swing.JButton) campo(painel, AberturaContaPanel.class, "btnInserir")).doClick();
                componente.Util.selecionarItemCombo("97393", campo(painel, AberturaContaPanel.class, "comboConta"));
                componente.Util.selecionarItemCombo("D", campo(painel, AberturaContaPanel.class, "comboEspecie"));
                ((javax.swing.JButton) campo(painel, AberturaContaPanel.class, "btnSalvar")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Saving without a value must leave "Digite o valor." among mensagens and no new row, so
        // only the two fixture rows remain.
        assertTrue(mensagens.toString(), mensagens.contains("Digite o valor."));
        assertEquals(2, ((Number) valor(acesso, "SELECT COUNT(*) FROM CONTABIL_ABERTURA WHERE ID_ORGAO = '" + ORGAO + "'")).intValue());
    }

    /** Dois débitos de 40 e 60 da conta 97393 no exercício, para a Abertura de contas. */
    private static Acesso iniciarAberturaDeConta() throws Exception {
        // Shared INSERT prefix; each row adds its id, organ, year, especie, account and value
        // after it.
        String abertura = "INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ID_ORGAO, ID_EXERCICIO, ESPECIE, ID_REGPLANO, VALOR) VALUES (";
        // Switches on the static edit flag before either panel is built.
        contabil.AccountingDialogs.permiteEdicao = true;
        // Only the current exercise is ensured here, and account 97393 is plano 111110100 at level
        // 6 in that year.
        return iniciar("DELETE FROM CONTABIL_ABERTURA WHERE ID_ORGAO = '" + ORGAO + "'", "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 97393",
                "UPDATE OR INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (" + ANO + ") MATCHING (ID_EXERCICIO)",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, ID_EXERCICIO, NOME) VALUES (97393, '111110100', 6, " + ANO + ", 'CAIXA VIA ABERTURA')",
                abertura + "97202, 'ABE', '" + ORGAO + "', " + ANO + ", 'D', 97393, 40)", abertura + "97203, 'ABE', '" + ORGAO + "', " + ANO + ", 'D', 97393, 60)");
    }

    /** Escolhe os exercícios em seguida na Abertura de contas e espera as cargas da tabela. */
    private static void selecionarExercicios(AberturaContaPanel painel, int... anos) throws Exception {
        // The combo is looked up off the event thread, and the selections are made inside the
        // event-thread task.
        javax.swing.JComboBox<?> combo = campo(painel, AberturaContaPanel.class, "comboExercicio");
        // The years are chosen in order within one task, so the last one decides what the table
        // shows; called with no years, it selects nothing and only waits.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            for (int ano : anos) {
                componente.Util.selecionarItemCombo(String.valueOf(ano), combo);
            }
        });
        // This empty invokeAndWait returns only after the events queued before it on the event
        // thread have run, including any posted by the selections above.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
        });
    }

    /** Importação de empenhos extras: o reforço de 200 com 30 anulados e 50 pagos vem com 120, e o seu empenho de 1000 com 1000. */
    @Test
    public void importaReforcoPeloSaldo() throws Exception {
        // The empenhos are stored in the previous exercise, and the import copies them into ANO.
        int anterior = ANO - 1;
        // Each `?` is replaced by an ID_REGEMPENHO, and each statement then adds NUMERO,
        // TIPO_DESPESA and VALOR; all rows share empenho 7, extra 973 and supplier 31.
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, TIPO_FICHA, ID_EXTRA, ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, DATA, NUMERO, TIPO_DESPESA, VALOR) "
                + "VALUES (?, 7, 'E', 973, 31, '" + ORGAO + "', " + anterior + ", '" + anterior + "-03-01', ";
        // Setup adds empenho EME 1000 (numero 0), reforço SEE 200 (numero 1), its anulação SEA -30
        // (numero 1), and a payment of 50 against reforço 97302.
        Acesso acesso = iniciar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (31, '" + ORGAO + "', 'INSS')",
                "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, NOME) VALUES (973, '" + ORGAO + "', " + anterior + ", 'E', 'INSS')",
                empenho.replace("?", "97301") + "0, 'EME', 1000)", empenho.replace("?", "97302") + "1, 'SEE', 200)", empenho.replace("?", "97303") + "1, 'SEA', -30)",
                "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR) VALUES (97301, 97302, '" + ORGAO + "', " + anterior + ", '" + anterior + "-04-01', 50)");
        ImportacaoEmpenhosExtras tela = new ImportacaoEmpenhosExtras(acesso, null);
        // The private carregarEmpenhosExtras is invoked by reflection with the previous year, and
        // the loop waits up to ten seconds for the screen to show.
        java.lang.reflect.Method carregar = ImportacaoEmpenhosExtras.class.getDeclaredMethod("carregarEmpenhosExtras", int.class);
        carregar.setAccessible(true);
        carregar.invoke(tela, anterior);
        for (int i = 0; i < 100 && !tela.isShowing(); i++) {
            Thread.sleep(100);
        }
        // importarEmpenhos runs for the same year that was loaded.
        java.lang.reflect.Method importar = ImportacaoEmpenhosExtras.class.getDeclaredMethod("importarEmpenhos", int.class);
        importar.setAccessible(true);
        importar.invoke(tela, anterior);
        tela.dispose();
        // Shared query for the imported empenhos of ANO; each assertion adds the TIPO_DESPESA.
        String importado = "SELECT VALOR FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '" + ORGAO + "' AND ID_EXERCICIO = " + ANO + " AND TIPO_DESPESA = ";
        // The reforço comes in at its balance: 200 - 30 - 50 = 120; EME has no anulação or payment
        // here, so it comes in at its full 1000.
        assertEquals(120, ((Number) valor(acesso, importado + "'SEE'")).doubleValue(), 0.001);
        assertEquals(1000, ((Number) valor(acesso, importado + "'EME'")).doubleValue(), 0.001);
    }

    /** Importação de empenhos extras: trocar o exercício enquanto o anterior ainda carrega lista só os empenhos do escolhido. */
    @Test
    public void importacaoListaOExercicioEscolhidoDuranteACarga() throws Exception {
        // String.replace swaps every `?`, so "1" gives ID_REGEMPENHO 97401 with ID_EMPENHO 1, and
        // "2" gives 97402 with ID_EMPENHO 2.
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, TIPO_FICHA, ID_EXTRA, ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, DATA, NUMERO, TIPO_DESPESA, VALOR) "
                + "VALUES (9740?, ?, 'E', 974, 31, '" + ORGAO + "', ";
        String ficha = "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, NOME) VALUES (974, '" + ORGAO + "', ";
        // ANO-1 gets empenho 1 worth 100 and ANO-2 gets empenho 2 worth 200, each on its own
        // year's extra 974.
        Acesso acesso = iniciar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '" + ORGAO + "'", "DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = '" + ORGAO + "'", "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (31, '" + ORGAO + "', 'INSS')",
                "UPDATE OR INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (" + (ANO - 1) + ") MATCHING (ID_EXERCICIO)",
                "UPDATE OR INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (" + (ANO - 2) + ") MATCHING (ID_EXERCICIO)",
                ficha + (ANO - 1) + ", 'E', 'INSS')", ficha + (ANO - 2) + ", 'E', 'INSS')",
                empenho.replace("?", "1") + (ANO - 1) + ", '" + (ANO - 1) + "-03-01', 0, 'EME', 100)",
                empenho.replace("?", "2") + (ANO - 2) + ", '" + (ANO - 2) + "-03-01', 0, 'EME', 200)");
        ImportacaoEmpenhosExtras tela = new ImportacaoEmpenhosExtras(acesso, null);
        javax.swing.JComboBox<?> combo = campo(tela, ImportacaoEmpenhosExtras.class, "comboExercicio");
        // Both selections run in one event task, so the load for ANO-2 is still in progress when
        // ANO-1 is chosen.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            combo.setSelectedItem(ANO - 2);
            combo.setSelectedItem(ANO - 1);
        });
        for (int i = 0; i < 100 && !tela.isShowing(); i++) {
            Thread.sleep(100);
        }
        javax.swing.JTable tabela = campo(tela, ImportacaoEmpenhosExtras.class, "tabela");
        // The row count and the first cell are read before dispose; "1 1" means a single row
        // holding empenho 1 of ANO-1.
        String linhas = tabela.getRowCount() + " " + (tabela.getRowCount() > 0 ? tabela.getValueAt(0, 0) : "");
        tela.dispose();
        assertEquals("1 1", linhas);
    }

    /** "Atualizar Desdobramento do Sub-elemento": um desdobramento novo da planilha é incluído no nível 6. */
    @Test
    public void planilhaIncluiDesdobramentoNovo() throws Exception {
        // The fixture holds element 99903001 and accounts 998877661 and 998877662.
        Acesso acesso = iniciarDesdobramento();
        // Temporary .xls file, written in HSSF format, which the screen then reads.
        java.io.File planilha = java.io.File.createTempFile("desdobramento", ".xls");
        try (org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
                java.io.FileOutputStream saida = new java.io.FileOutputStream(planilha)) {
            org.apache.poi.hssf.usermodel.HSSFRow linha = wb.createSheet().createRow(0);
            // Columns: element code, desdobramento code, name, and two account codes. With the
            // dots dropped, "9.9.90.30.01.001" becomes the ID_DESPESA '99903001001' that the query
            // below looks up.
            String[] celulas = {"9.9.90.30.01", "9.9.90.30.01.001", "COMBUSTIVEL", "998877661", "998877662"};
            for (int i = 0; i < celulas.length; i++) {
                linha.createCell(i).setCellValue(celulas[i]);
            }
            wb.write(saida);
        }
        String log = importarPlanilha(acesso, planilha);
        // The spreadsheet log is the failure message. 97391 is both the element's ID_REGDESPESA
        // and the first account's ID_REGPLANO in the fixture.
        assertEquals(log, 97391, valor(acesso, "SELECT ID_PARENTE_2 FROM CONTABIL_DESPESA WHERE ID_DESPESA = '99903001001' AND NIVEL = 6"));
    }

    /** A conta em célula numérica é lida; uma linha sem nome para um desdobramento novo é só pulada. */
    @Test
    public void planilhaLeContaNumericaEPulaLinhaSemNome() throws Exception {
        // Same fixture as the test above.
        Acesso acesso = iniciarDesdobramento();
        java.io.File planilha = java.io.File.createTempFile("desdobramento", ".xls");
        try (org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
                java.io.FileOutputStream saida = new java.io.FileOutputStream(planilha)) {
            org.apache.poi.hssf.usermodel.HSSFSheet folha = wb.createSheet();
            for (int i = 0; i < 2; i++) {
                // Rows 0 and 1 give desdobramentos 001 and 002; only row 0 gets a name.
                org.apache.poi.hssf.usermodel.HSSFRow linha = folha.createRow(i);
                linha.createCell(0).setCellValue("9.9.90.30.01");
                linha.createCell(1).setCellValue("9.9.90.30.01.00" + (i + 1));
                if (i == 0) {
                    linha.createCell(2).setCellValue("COMBUSTIVEL");
                }
                // The first account is stored as a numeric cell (998877661d) and must still be
                // matched as account 998877661.
                linha.createCell(3).setCellValue(998877661d);
                linha.createCell(4).setCellValue("998877662");
            }
            wb.write(saida);
        }
        String log = importarPlanilha(acesso, planilha);
        // Desdobramento 001 must be linked to account 97391, the account read from the numeric
        // cell; the unnamed row 002 is skipped without stopping the import.
        assertEquals(log, 97391, valor(acesso, "SELECT ID_REGPLANO FROM CONTABIL_DESPESA WHERE ID_DESPESA = '99903001001' AND NIVEL = 6"));
    }

    /** Limpa e cria o elemento 99903001 e as contas 998877661/998877662 que as planilhas usam. */
    private static Acesso iniciarDesdobramento() throws Exception {
        // Clears the element and both desdobramentos by ID_DESPESA, and the register 97391 by id,
        // then adds element 99903001 at level 5 under 97390 and the two level-6 accounts for ANO.
        return iniciar("DELETE FROM CONTABIL_DESPESA WHERE ID_DESPESA IN ('99903001', '99903001001', '99903001002') OR ID_REGDESPESA = 97391",
                "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (97391, 97392)",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, ID_PARENTE, NOME) VALUES (97391, '99903001', 5, 97390, 'MATERIAL')",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, ID_EXERCICIO) VALUES (97391, '998877661', 6, " + ANO + ")",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, ID_EXERCICIO) VALUES (97392, '998877662', 6, " + ANO + ")");
    }

    /** "Atualizar Desdobramento do Sub-elemento" com a planilha; devolve o log da tela. */
    private static String importarPlanilha(Acesso acesso, java.io.File planilha) throws Exception {
        // After pathField is set, the private importSpreadsheet is invoked by reflection; the text
        // of logArea is read before dispose and returned.
        SubElementUpdateFrame tela = new SubElementUpdateFrame(acesso);
        ((JTextField) campo(tela, SubElementUpdateFrame.class, "pathField")).setText(planilha.getPath());
        java.lang.reflect.Method importar = SubElementUpdateFrame.class.getDeclaredMethod("importSpreadsheet");
        importar.setAccessible(true);
        importar.invoke(tela);
        String log = ((javax.swing.JTextArea) campo(tela, SubElementUpdateFrame.class, "logArea")).getText();
        tela.dispose();
        return log;
    }
}
