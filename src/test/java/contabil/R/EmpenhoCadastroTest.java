/*
 * Exercises the empenho screens end to end against the test database for organ EMP09 in 2091:
 * issuing budget and extra empenhos, sub-empenhos, annulments, lookups, note queries and removal.
 * preparar sets the static session in AccountingDialogs, clears the organ's rows, and seeds
 * expense 99091, ficha 901 budgeted at 1000, extra ficha 902, supplier 9001 and EMO and EOA
 * events. Tests call a grid's inserir or alterar to get the EmpenhoCadastro form nested in it,
 * type into its named text fields with preencher and save with salvar. salvar asserts validar and
 * aplicar in place of showing a dialog. Setup and checks go through executar and contar, each on
 * its own transaction from novaTransacao.
 */
package contabil.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import contabil.AccountingDialogs;
import contabil.DadosTelas;
import contabil.ImpressaoEmpenhoDialog;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

/** The empenho jobs through the grids that open EmpenhoCadastro, against the test database. */
public class EmpenhoCadastroTest {

    private static final String ORGAO = "EMP09";
    private static final int EXERCICIO = 2091;
    /**
     * March 2091, within the exercise and matching PeriodKey.month = 3 set in preparar.
     */
    private static final String DATA = "15/03/2091";

    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        acesso = BancoTeste.acesso();
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        AccountingDialogs.exercicio = EXERCICIO;
        AccountingDialogs.PeriodKey.month = 3;
        AccountingDialogs.RefData.login = "SUPERVISOR";
        // Each table is cleared by organ so rows of earlier runs do not change saldos or grid
        // contents.
        for (String tabela : new String[] {"CONTABIL_EMPENHO", "CONTABIL_DIARIO", "CONTABIL_FICHA_DESPESA", "CONTABIL_FICHA_EXTRA", "FORNECEDOR", "COMPRA_ITEM"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 99091");
        // Items go by event id or by the two item ids, so an item with one of those ids left under
        // another event cannot collide with the inserts.
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = 99091 OR ID_ITEM IN (990911, 990912)");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 99091");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (99091, '33903000', 'MATERIAL DE CONSUMO')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, VL_ORCADA, ID_APLICACAO, ID_REGDESPESA) VALUES (901, ?, ?, 1000, '0110000', 99091)",
                ORGAO, EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, NOME) VALUES (902, ?, ?, 'E', 'INSS')", ORGAO, EXERCICIO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (9001, ?, 'FORNECEDOR DO TESTE')", ORGAO);
        // i = 0 gives event 99091 type EMO with item 990911; i = 1 gives type EOA with item
        // 990912; both debit 11 and credit 12.
        String[] eventos = {"EMO", "EOA"};
        for (int i = 0; i < eventos.length; i++) {
            executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO) VALUES (99091, ?, ?)", eventos[i], EXERCICIO);
            executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, TIPO_EVENTO, ID_ITEM, ID_DEBITO, ID_CREDITO) VALUES (99091, ?, ?, 11, 12)", eventos[i], 990911 + i);
        }
    }

    @Test
    public void emiteEmpenhoOrcamentarioQueApareceNaBuscaEEscriturado() throws Exception {
        EmpenhoBusca busca = new EmpenhoBusca(acesso, null, null);
        String id = emitirEmpenho(busca, "400,00");

        // salvar ends with fechar, after which the form is no longer found inside the grid.
        assertNull("o formulário fecha e a grade volta", achar(busca, EmpenhoCadastro.class));
        // Column 6 holds the supplier name and column 7 the value.
        Object[] linha = linhaDaGrade(busca, id);
        assertNotNull("empenho na grade", linha);
        assertEquals("FORNECEDOR DO TESTE", String.valueOf(linha[6]).trim());
        assertEquals(400.0, valor(linha[7]), 0.001);
        // The EMO diary posting is keyed by ID_LANCTO equal to the empenho's ID_REGEMPENHO.
        assertEquals(1, contar("SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_LANCTO = ? AND TIPO = 'EMO' AND VALOR = 400", id));
    }

    @Test
    public void recusaValorAcimaDoSaldoDaFichaEFornecedorVazio() throws Exception {
        EmpenhoBusca busca = new EmpenhoBusca(acesso, null, null);
        busca.inserir();
        EmpenhoCadastro form = achar(busca, EmpenhoCadastro.class);
        // Ficha 901 has 1000 budgeted, so 1000,01 exceeds the balance by 0,01.
        preencher(form, "DATA", DATA, "ID_FICHA", "901", "ID_FORNECEDOR", "9001", "VALOR", "1000,01");
        assertTrue(form.validar().startsWith("Saldo insuficiente na ficha 901"));
        // At exactly 1000,00 the balance check passes and the empty supplier is the next refusal;
        // validar saves nothing, hence the count of 0.
        preencher(form, "VALOR", "1000,00", "ID_FORNECEDOR", "");
        assertEquals("Informe o fornecedor!", form.validar());
        assertEquals(0, contar("SELECT COUNT(*) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO));
    }

    @Test
    public void subEmpenhoTomaFichaEFornecedorDoEmpenho() throws Exception {
        String id = emitirEmpenho(new EmpenhoBusca(acesso, null, null), "400,00");
        SubEmpenhoBusca busca = new SubEmpenhoBusca(acesso, null, false, null);
        busca.inserir();
        EmpenhoCadastro form = achar(busca, EmpenhoCadastro.class);
        // The sub-empenho names only the empenho number and leaves ficha and supplier empty; the
        // grid assertions expect them taken from the empenho.
        preencher(form, "ID_EMPENHO", idEmpenho(id), "DATA", DATA, "VALOR", "150,00");
        salvar(form);

        // With null any row matches, so the first grid row is taken: column 2 is expected to be 1,
        // column 3 ficha 901, column 6 the supplier and column 7 the value.
        Object[] linha = linhaDaGrade(busca, null);
        assertNotNull("sub-empenho na grade", linha);
        assertEquals("1", String.valueOf(linha[2]).trim());
        assertEquals("901", String.valueOf(linha[3]).trim());
        assertEquals("FORNECEDOR DO TESTE", String.valueOf(linha[6]).trim());
        assertEquals(150.0, valor(linha[7]), 0.001);
    }

    @Test
    public void emiteEmpenhoExtraOrcamentario() throws Exception {
        EmpenhoExtraListagem busca = new EmpenhoExtraListagem(acesso, null, null);
        busca.inserir();
        EmpenhoCadastro form = achar(busca, EmpenhoCadastro.class);
        preencher(form, "DATA", DATA, "ID_EXTRA", "902", "ID_FORNECEDOR", "9001", "VALOR", "80,00");
        salvar(form);

        Object[] linha = linhaDaGrade(busca, form.getChaveValor()[0]);
        assertNotNull("empenho extra na grade", linha);
        assertEquals(80.0, valor(linha[3]), 0.001);
    }

    @Test
    public void anulacaoReduzOSaldoDoEmpenho() throws Exception {
        String id = emitirEmpenho(new EmpenhoBusca(acesso, null, null), "400,00");
        // anular posts an EOA of -50; the grid's column 9 then holds 400 - 50 = 350.
        anular(id);

        assertEquals(1, contar("SELECT COUNT(*) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ? AND TIPO_DESPESA = 'EOA' AND VALOR = -50", ORGAO));
        Object[] linha = linhaDaGrade(new EmpenhoBusca(acesso, null, null), id);
        assertEquals(350.0, valor(linha[9]), 0.001);
    }

    @Test
    public void anulacaoLiberaSaldoDaFichaParaNovoEmpenho() throws Exception {
        // The empenho uses all 1000 of ficha 901, so after annulling 50 exactly 50,00 is free:
        // 50,01 is refused and 50,00 saves.
        String id = emitirEmpenho(new EmpenhoBusca(acesso, null, null), "1000,00");
        anular(id);

        EmpenhoBusca busca = new EmpenhoBusca(acesso, null, null);
        busca.inserir();
        EmpenhoCadastro form = achar(busca, EmpenhoCadastro.class);
        preencher(form, "DATA", DATA, "ID_FICHA", "901", "ID_FORNECEDOR", "9001", "VALOR", "50,01");
        assertTrue(form.validar().startsWith("Saldo insuficiente na ficha 901"));
        preencher(form, "VALOR", "50,00", "HISTORICO", "TESTE");
        salvar(form);
    }

    @Test
    public void consultaMostraOEmpenhoGravado() throws Exception {
        String id = emitirEmpenho(new EmpenhoBusca(acesso, null, null), "400,00");
        ConsultaEmpenho consulta = new ConsultaEmpenho(null, acesso);
        achar(consulta, JComboBox.class).setSelectedIndex(10);
        campos(consulta).get(0).setText(id);
        botao(consulta, "Filtrar").doClick();
        JTable tabela = achar(consulta, JTable.class);
        assertEquals(1, tabela.getRowCount());
        tabela.setRowSelectionInterval(0, 0);
        achar(consulta, JTabbedPane.class).setSelectedIndex(1);
        // invokeAndWait with an empty body returns only after the events already queued, such as
        // those from the tab switch, have run, so the detail form exists when it is searched for.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });

        EmpenhoCadastro detalhe = achar(consulta, EmpenhoCadastro.class);
        assertNotNull("detalhe do empenho", detalhe);
        assertEquals("901", campo(detalhe, "ID_FICHA").getText().trim());
        assertEquals("9001", campo(detalhe, "ID_FORNECEDOR").getText().trim());
        assertEquals(400.0, valor(campo(detalhe, "VALOR").getText()), 0.001);
        // In the query's detail the value is shown but cannot be edited.
        assertFalse(campo(detalhe, "VALOR").isEditable());
    }

    /** Annulling 50,00 of a purchase's empenho: the items dialog saves the purchase's item annulled, as its total matches the annulment. */
    @Test
    public void anulacaoDeEmpenhoDeCompraGravaOsItensAnulados() throws Exception {
        String id = emitirEmpenho(new EmpenhoBusca(acesso, null, null), "400,00");
        // Links the empenho to purchase 99091, whose one item of 5 × 10 = 50 matches the 50,00
        // annulment.
        executar("UPDATE CONTABIL_EMPENHO SET ID_COMPRA = 99091 WHERE ID_REGEMPENHO = ?", id);
        executar("INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, QUANTIDADE, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR) "
                + "VALUES (990911, 99091, ?, ?, 5, 'UN', 'CANETA', 10, 50)", EXERCICIO, ORGAO);
        // A one-element array so the timer's lambda can flip the flag; a plain local would have to
        // be effectively final.
        final boolean[] clicado = {false};
        // Salvar in the items dialog once; any other dialog (a refusal) is closed, and so is the items dialog if it stays open.
        javax.swing.Timer janelas = new javax.swing.Timer(200, e -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && w instanceof AnulacaoItensDialog && !clicado[0]) {
                    clicado[0] = true;
                    // The button is looked up now, but the click is queued to run after this timer
                    // callback returns.
                    SwingUtilities.invokeLater(botao(w, "F6 - Salvar")::doClick);
                } else if (w.isShowing() && w instanceof javax.swing.JDialog) {
                    w.dispose();
                }
            }
        });
        janelas.start();
        try {
            anular(id);
        } finally {
            // Stopped in finally so the timer does not keep disposing dialogs in later tests.
            janelas.stop();
        }
        assertEquals(1, contar("SELECT COUNT(*) FROM COMPRA_ITEM WHERE ID_COMPRA = 99091 AND ID_ORGAO = ? AND VALOR = -50", ORGAO));
    }

    /** The items dialog's percentage: 10% off the item of -50,00 saves it at -45,00, the annulment's value. */
    @Test
    public void percentualDaAnulacaoGravaOItemReduzido() throws Exception {
        executar("INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, QUANTIDADE, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR) "
                + "VALUES (990911, 99091, ?, ?, 5, 'UN', 'CANETA', 10, 50)", EXERCICIO, ORGAO);
        // Purchase 99091 with an annulment value of -45,00; with the percentage set, Executar
        // applies 10% to the item of -50,00, giving -45,00.
        AnulacaoItensDialog dialogo = new AnulacaoItensDialog(acesso, 99091, null, -45.0);
        testsupport.JanelasTeste.<javax.swing.JCheckBox>campo(dialogo, "chkPercentual").setSelected(true);
        testsupport.JanelasTeste.<JTextField>campo(dialogo, "campoPercentual").setText("10");
        botao(dialogo, "Executar").doClick();
        // a refusal's message is closed
        javax.swing.Timer janelas = new javax.swing.Timer(200, e -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && w instanceof javax.swing.JDialog) {
                    w.dispose();
                }
            }
        });
        janelas.start();
        try {
            botao(dialogo, "F6 - Salvar").doClick();
        } finally {
            // The timer is stopped and the items dialog disposed even when Salvar throws.
            janelas.stop();
            dialogo.dispose();
        }
        assertEquals(1, contar("SELECT COUNT(*) FROM COMPRA_ITEM WHERE ID_COMPRA = 99091 AND ID_ORGAO = ? AND VALOR = -45", ORGAO));
    }

    /** Annulling 50,00 of a sub-empenho that took the whole empenho frees 50,00 for a new sub-empenho. */
    @Test
    public void anulacaoDeSubEmpenhoLiberaSaldoParaOutro() throws Exception {
        // The sub-empenho takes all 400 of the empenho, so a new one fits only after the annulment
        // frees part of it.
        String id = emitirEmpenho(new EmpenhoBusca(acesso, null, null), "400,00");
        SubEmpenhoBusca busca = new SubEmpenhoBusca(acesso, null, false, null);
        busca.inserir();
        EmpenhoCadastro form = achar(busca, EmpenhoCadastro.class);
        preencher(form, "ID_EMPENHO", idEmpenho(id), "DATA", DATA, "VALOR", "400,00");
        salvar(form);
        AnulacaoEmpenho anulacoes = new AnulacaoEmpenho(acesso, null, null);
        anulacoes.inserir();
        form = achar(anulacoes, EmpenhoCadastro.class);
        // NUMERO 1 points the annulment at the first sub-empenho, where anular uses 0 for the
        // empenho itself.
        preencher(form, "ID_EMPENHO", idEmpenho(id), "NUMERO", "1", "DATA", DATA, "VALOR", "50,00");
        salvar(form);

        busca = new SubEmpenhoBusca(acesso, null, false, null);
        busca.inserir();
        form = achar(busca, EmpenhoCadastro.class);
        preencher(form, "ID_EMPENHO", idEmpenho(id), "DATA", DATA, "VALOR", "50,00");
        // A null from validar means the new 50,00 sub-empenho is accepted.
        assertNull(form.validar());
    }

    /** Consultas › Empenhos Extra-Orçamentários › "Dados do empenho" shows the saved empenho's fields. */
    @Test
    public void consultaExtraMostraOsCamposDoEmpenho() throws Exception {
        String id = emitirExtra();
        ConsultaEmpenhoExtra consulta = new ConsultaEmpenhoExtra(null, acesso);
        achar(consulta, JComboBox.class).setSelectedIndex(6);
        campos(consulta).get(0).setText(id);
        botao(consulta, "Filtrar").doClick();
        achar(consulta, JTable.class).setRowSelectionInterval(0, 0);
        achar(consulta, JTabbedPane.class).setSelectedIndex(1);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });

        EmpenhoCadastro detalhe = achar(consulta, EmpenhoCadastro.class);
        assertEquals(80.0, valor(campo(detalhe, "VALOR").getText()), 0.001);
        // Walks from the VALOR field up to the detail form, so every enclosing container must be
        // visible, not only the field.
        for (Component c = campo(detalhe, "VALOR"); c != detalhe; c = c.getParent()) {
            assertTrue("visível: " + c.getClass().getSimpleName(), c.isVisible());
        }
    }

    /** The notes print for an extra empenho and for an annulment saved through the forms. */
    @Test
    public void notasDosEmpenhosFeitosPelaTela() throws Exception {
        // Adds a supplier type, a bank code and unit 020100 on ficha 901 to the fixture before the
        // notes are queried.
        executar("DELETE FROM FORNECEDOR_TIPO WHERE ID_TIPO = 91");
        executar("INSERT INTO FORNECEDOR_TIPO (ID_TIPO, NOME) VALUES (91, 'PESSOA JURIDICA')");
        executar("UPDATE FORNECEDOR SET ID_TIPO = 91, ID_BANCO = '001' WHERE ID_FORNECEDOR = 9001 AND ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_ORGAO = ?", ORGAO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('020100', ?, ?, 'SECRETARIA')", ORGAO, EXERCICIO);
        executar("UPDATE CONTABIL_FICHA_DESPESA SET ID_UNIDADE = '020100' WHERE ID_FICHA = 901 AND ID_ORGAO = ?", ORGAO);
        String extra = emitirExtra();
        // The query is PrintEmpenhoExtraDialog.SQL_BASE restricted to the extra empenho's
        // ID_REGEMPENHO; one report row is expected.
        assertEquals(1, new relatorio.RptEmissaoDespesaExtra(null, acesso, true,
                PrintEmpenhoExtraDialog.SQL_BASE + "WHERE E.ID_REGEMPENHO = " + extra, "", "", "EME").getRelatorio().size());

        String id = emitirEmpenho(new EmpenhoBusca(acesso, null, null), "400,00");
        anular(id);
        RelatorioAnulacaoEmpenho dialogo = new RelatorioAnulacaoEmpenho(acesso, ORGAO, 0, "", "", true, "SUPERVISOR", "EOA");
        // The sql and clausulaWhere fields, filled by montarSql, are joined into the annulment
        // query.
        String sql = montarSql(dialogo, "montarSql", "sql", "clausulaWhere");
        assertEquals(1, new relatorio.RptEmissaoEmpenhoAnulado(acesso, true, sql, "", "", "EOA").getRelatorio().size());
    }

    /** With "Ordem de data" chosen, the annulment notes come out by date: empenho 2 (10/03) before empenho 1 (20/03). */
    @Test
    public void notasDeAnulacaoNaOrdemDeData() throws Exception {
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_ORGAO = ?", ORGAO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('020100', ?, ?, 'SECRETARIA')", ORGAO, EXERCICIO);
        executar("UPDATE CONTABIL_FICHA_DESPESA SET ID_UNIDADE = '020100' WHERE ID_FICHA = 901 AND ID_ORGAO = ?", ORGAO);
        String[] tipos = {"EMO", "EOA", "EMO", "EOA"};
        for (int i = 0; i < tipos.length; i++) {
            // i / 2 is integer division, so ids 9909101–9909104 become empenho 1 (EMO, EOA) on
            // 20/03 and empenho 2 (EMO, EOA) on 10/03.
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR, DATA, ID_FICHA, ID_FORNECEDOR) "
                    + "VALUES (?, ?, 0, ?, ?, ?, 10, ?, 901, 9001)", 9909101 + i, 1 + i / 2, EXERCICIO, ORGAO, tipos[i], java.sql.Date.valueOf(i < 2 ? "2091-03-20" : "2091-03-10"));
        }
        RelatorioAnulacaoEmpenho dialogo = new RelatorioAnulacaoEmpenho(acesso, ORGAO, 0, "", "", true, "SUPERVISOR", "EOA");
        ((JTextField) DadosTelas.campo(dialogo, ImpressaoEmpenhoDialog.class, "txtNumeroInicial")).setText("1");
        ((JTextField) DadosTelas.campo(dialogo, ImpressaoEmpenhoDialog.class, "txtNumeroFinal")).setText("2");
        ((JRadioButton) DadosTelas.campo(dialogo, ImpressaoEmpenhoDialog.class, "rbOrdemData")).setSelected(true);
        // Here filtros and ordenacao are appended as well, so the number range 1–2 and the date
        // order apply.
        String sql = montarSql(dialogo, "montarSql", "sql", "clausulaWhere", "filtros", "ordenacao");
        List linhas = new relatorio.RptEmissaoEmpenhoAnulado(acesso, true, sql, "", "", "EOA").getRelatorio();
        assertEquals(2, linhas.size());
        // Empenho 2, dated 10/03, comes first under date order.
        assertEquals("0002", ((relatorio.RptEmissaoEmpenhoAnulado.Tabela) linhas.get(0)).getId_empenho());
    }

    /** Emissão de empenhos shown in empenho order, then again with "Odem de data": empenho 2 (10/03) comes before empenho 1 (20/03). */
    @Test
    public void emissaoDeEmpenhosNaOrdemDeData() throws Exception {
        for (int i = 0; i < 2; i++) {
            // i = 0 inserts empenho 1 on 20/03 and i = 1 empenho 2 on 10/03, both EMO of 10.
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR, DATA, ID_FICHA, ID_FORNECEDOR) "
                    + "VALUES (?, ?, 0, ?, ?, 'EMO', 10, ?, 901, 9001)", 9909121 + i, 1 + i, EXERCICIO, ORGAO, java.sql.Date.valueOf(i == 0 ? "2091-03-20" : "2091-03-10"));
        }
        EmpenhoReportFrame dialogo = new EmpenhoReportFrame(acesso, ORGAO, EXERCICIO, "SUPERVISOR", "", true, "");
        ((JTextField) DadosTelas.campo(dialogo, ImpressaoEmpenhoDialog.class, "txtNumeroInicial")).setText("1");
        ((JTextField) DadosTelas.campo(dialogo, ImpressaoEmpenhoDialog.class, "txtNumeroFinal")).setText("2");
        // First build in empenho order; what it returns is discarded.
        montarSql(dialogo, "montarFiltros");
        ((JRadioButton) DadosTelas.campo(dialogo, ImpressaoEmpenhoDialog.class, "rbOrdemData")).setSelected(true);
        // Rebuilt after the date option is chosen: sqlBase followed by the whereClause, filtros
        // and ordenacao fields.
        String sql = EmpenhoReportFrame.sqlBase + montarSql(dialogo, "montarFiltros", "whereClause", "filtros", "ordenacao");
        List<java.util.Map<String, Object>> linhas = new relatorio.RptEmissaoEmpenho(null, acesso, true, sql, "", "", "").getRelatorio();
        assertEquals(2, linhas.size());
        assertEquals("0002", linhas.get(0).get("EMPENHO"));
    }

    /** Excluir of an annulment (antesRemover, the row deleted, aposRemover): its EOA posting goes, the empenho's EMO posting stays. */
    @Test
    public void exclusaoDaAnulacaoTiraSuaEscrituracao() throws Exception {
        String id = emitirEmpenho(new EmpenhoBusca(acesso, null, null), "400,00");
        anular(id);
        // contar reads the first row's first column, here the ID_REGEMPENHO of the EOA row that
        // anular created.
        String[] anulacao = {String.valueOf(contar("SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ? AND TIPO_DESPESA = 'EOA'", ORGAO))};
        AnulacaoEmpenho anulacoes = new AnulacaoEmpenho(acesso, null, null);
        // The same order as Excluir: antesRemover, the row deleted, then aposRemover.
        anulacoes.antesRemover(anulacao);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", anulacao[0]);
        anulacoes.aposRemover(anulacao);
        assertEquals(0, contar("SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND TIPO = 'EOA'", ORGAO));
        assertTrue(contar("SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_LANCTO = ? AND TIPO = 'EMO'", id) > 0);
    }

    /** Alterar of an empenho to another ficha: the grid shows the new ficha's despesa. */
    @Test
    public void alteracaoDaFichaLevaADespesaDaNovaFicha() throws Exception {
        // A second expense 99092 on ficha 903 gives the changed ficha a different despesa code,
        // 33903900.
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 99092");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (99092, '33903900', 'SERVICOS')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, VL_ORCADA, ID_APLICACAO, ID_REGDESPESA) VALUES (903, ?, ?, 1000, '0110000', 99092)",
                ORGAO, EXERCICIO);
        EmpenhoBusca busca = new EmpenhoBusca(acesso, null, null);
        String id = emitirEmpenho(busca, "400,00");
        // Row 0 is selected; preparar cleared the organ, so it is the empenho issued just above,
        // and alterar opens it in the form.
        achar(busca, JTable.class).setRowSelectionInterval(0, 0);
        busca.alterar();
        EmpenhoCadastro form = achar(busca, EmpenhoCadastro.class);
        preencher(form, "ID_FICHA", "903");
        salvar(form);
        // Column 4 holds the despesa code.
        assertEquals("33903900", String.valueOf(linhaDaGrade(busca, id)[4]).trim());
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the dialog's method that builds its query, closes the dialog and joins the named parts of the query. */
    private static String montarSql(ImpressaoEmpenhoDialog dialogo, String metodo, String... partes) throws Exception {
        // getDeclaredMethod searches only the dialog's own class, and the named fields are read
        // from that same class.
        java.lang.reflect.Method montar = dialogo.getClass().getDeclaredMethod(metodo);
        montar.setAccessible(true);
        montar.invoke(dialogo);
        String sql = "";
        for (String nome : partes) {
            // Each field is appended through string concatenation, so a null field adds the text
            // "null".
            sql += DadosTelas.campo(dialogo, dialogo.getClass(), nome);
        }
        // The dialog is disposed only after its fields have been read.
        dialogo.dispose();
        return sql;
    }

    /** Annuls 50,00 of the empenho through the annulment grid's form. */
    private void anular(String id) throws Exception {
        AnulacaoEmpenho anulacoes = new AnulacaoEmpenho(acesso, null, null);
        anulacoes.inserir();
        EmpenhoCadastro form = achar(anulacoes, EmpenhoCadastro.class);
        // NUMERO 0 annuls the empenho itself; the value is always 50,00.
        preencher(form, "ID_EMPENHO", idEmpenho(id), "NUMERO", "0", "DATA", DATA, "VALOR", "50,00");
        salvar(form);
    }

    /**
     * Issues an extra empenho of 80,00 on extra ficha 902 for supplier 9001 and returns its key.
     */
    private String emitirExtra() {
        EmpenhoExtraListagem busca = new EmpenhoExtraListagem(acesso, null, null);
        busca.inserir();
        EmpenhoCadastro form = achar(busca, EmpenhoCadastro.class);
        preencher(form, "DATA", DATA, "ID_EXTRA", "902", "ID_FORNECEDOR", "9001", "VALOR", "80,00");
        salvar(form);
        return form.getChaveValor()[0];
    }

    /** Issues an EMO of the fixture's ficha and supplier through the grid; gives its ID_REGEMPENHO. */
    private String emitirEmpenho(EmpenhoBusca busca, String valor) {
        busca.inserir();
        EmpenhoCadastro form = achar(busca, EmpenhoCadastro.class);
        preencher(form, "DATA", DATA, "ID_FICHA", "901", "ID_FORNECEDOR", "9001", "VALOR", valor, "HISTORICO", "TESTE");
        salvar(form);
        // The form's first key value is the ID_REGEMPENHO that aplicar saved.
        return form.getChaveValor()[0];
    }

    /** What the Salvar & Fechar button does, with the reason shown by the assertion instead of a dialog. */
    private static void salvar(EmpenhoCadastro form) {
        // A non-null validar fails here with its text, and aplicar's last error message becomes
        // the failure text when saving fails.
        assertNull(form.validar());
        assertTrue(String.valueOf(form.getUltimaMsgErro()), form.aplicar());
        form.fechar();
    }

    private String idEmpenho(String idRegEmpenho) throws Exception {
        // Turns the register id into the empenho number that the sub-empenho and annulment forms
        // take in ID_EMPENHO.
        return String.valueOf(contar("SELECT ID_EMPENHO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", idRegEmpenho));
    }

    /**
     * Arguments come as name, value pairs; an odd count throws when the last name has no value.
     */
    private static void preencher(Container form, String... nomesValores) {
        for (int i = 0; i < nomesValores.length; i += 2) {
            campo(form, nomesValores[i]).setText(nomesValores[i + 1]);
        }
    }

    /**
     * Matches the component name set on the field, not its label, and fails with the missing name.
     */
    private static JTextField campo(Container raiz, String nome) {
        for (JTextField c : campos(raiz)) {
            if (nome.equals(c.getName())) {
                return c;
            }
        }
        throw new AssertionError("campo " + nome);
    }

    /**
     * Depth first in component order; a JTextField is collected without looking inside it.
     */
    private static List<JTextField> campos(Container raiz) {
        List<JTextField> lista = new ArrayList<JTextField>();
        for (Component c : raiz.getComponents()) {
            if (c instanceof JTextField) {
                lista.add((JTextField) c);
            } else if (c instanceof Container) {
                lista.addAll(campos((Container) c));
            }
        }
        return lista;
    }

    /**
     * The first button in depth-first order whose text matches exactly, or null when none does.
     */
    private static JButton botao(Container raiz, String texto) {
        for (Component c : raiz.getComponents()) {
            if (c instanceof JButton && texto.equals(((JButton) c).getText())) {
                return (JButton) c;
            } else if (c instanceof Container) {
                JButton b = botao((Container) c, texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first match in depth-first order without searching inside it, or null.
     */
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

    /** The row of the grid whose last column is the id (any row when null). */
    private static Object[] linhaDaGrade(Container busca, String id) {
        // Rows are read from the model, so their order is the model's and not the table's sorted
        // view.
        JTable tabela = achar(busca, JTable.class);
        for (int r = 0; r < tabela.getModel().getRowCount(); r++) {
            int n = tabela.getModel().getColumnCount();
            // Cells are compared as trimmed strings, so a numeric id cell matches the id's text.
            if (id == null || id.equals(String.valueOf(tabela.getModel().getValueAt(r, n - 1)).trim())) {
                Object[] linha = new Object[n];
                for (int i = 0; i < n; i++) {
                    linha[i] = tabela.getModel().getValueAt(r, i);
                }
                return linha;
            }
        }
        return null;
    }

    private static double valor(Object texto) {
        // Grid cells and field texts both go through String.valueOf and trim before extrairDouble.
        return componente.Util.extrairDouble(String.valueOf(texto).trim());
    }

    private void executar(String sql, Object... parametros) throws Exception {
        // Each statement runs on its own transaction and is committed before returning, so other
        // transactions then see it.
        Connection c = acesso.novaTransacao();
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ps.executeUpdate();
            ps.close();
            // Commits only after executeUpdate succeeds; on an exception the connection is closed
            // without a commit.
            c.commit();
        } finally {
            c.close();
        }
    }

    private int contar(String sql, Object... parametros) throws Exception {
        Connection c = acesso.novaTransacao();
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            // Only the first row's first column is read, as an int, which is how idEmpenho and the
            // ID_REGEMPENHO lookup also use it.
            rs.next();
            return rs.getInt(1);
        } finally {
            c.close();
        }
    }
}
