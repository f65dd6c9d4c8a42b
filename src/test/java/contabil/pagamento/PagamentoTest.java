/*
 * Drives the payment screens against a seeded database and checks the rows they write. Before each
 * test, preparar seeds an account and an empenho with a liquidation of 600 through the statically
 * imported helpers, and encerrar calls terminar afterwards. Most tests then fill a screen's
 * fields, call aplicar or confirmar or press a save button, and read CONTABIL_PAGAMENTO,
 * CONTABIL_MOVIMENTO_BANCO and CONTABIL_DIARIO back with valor and numero. Dialogs opened through
 * AccountingDialogs are changed only inside SwingUtilities.invokeAndWait, while panels built
 * directly are driven on the test thread. The text in mensagens serves as the failure message of
 * many assertions.
 */
package contabil.pagamento;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PagamentoTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /**
     * Assigned again in preparar before each test, so each test works with its own Acesso.
     */
    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        acesso = iniciar();
        // Tests select comboContas index 0 and expect ID_CONTA = 91 in the stored rows, so they
        // rely on the account seeded here coming first in that combo.
        conta(acesso, 5000);
        empenho(acesso, 990201, 9201, "EMO", ANO, 1000);
        // Empenho 990201 (number 9201, type EMO, 1000) gets 600 liquidated; that 600 is what the
        // payment form shows and the ceiling that recusaSemContaOuAcimaDoLiquidado runs into.
        liquidacao(acesso, 990201, 990201, 600);
    }

    /** O pagamento aberto pela sessão paga o liquidado, desconta a retenção e tira o líquido da conta. */
    @Test
    public void pagaEmpenhoLiquidado() throws Exception {
        // A retention of 50 on the same liquidation means a full payment of 600 must be stored
        // with VL_RETENCAO 50 and VL_LIQUIDO 600 - 50 = 550.
        sql(acesso, "INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_LIQUIDACAO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, VALOR) VALUES "
                + "(990201, 990201, 990201, " + ANO + ", '" + ORGAO + "', 5, 'O', 50)");
        // The object abrir returns for the Pagamento dialog is cast to PagamentoForm so that its
        // fields can be read and set directly.
        final PagamentoForm form = (PagamentoForm) abrir(() -> AccountingDialogs.showPagamento(acesso, 990201, "EMO"), "Pagamento");
        // Amounts are shown with a comma decimal separator, so the 600 liquidated appears as
        // 600,00.
        assertEquals("600,00", form.campoValor.getText());
        // The form is a live dialog, so its combo and text field are changed on the event dispatch
        // thread, and the test waits until that has run.
        SwingUtilities.invokeAndWait(() -> {
            form.comboContas.setSelectedIndex(0);
            form.campoDocumento.setText("CH 10");
        });
        // Saving is expected to close the dialog, which fechou checks by its title.
        clicar(form, "Salvar");
        assertTrue(fechou("Pagamento"));

        // The amounts and the account are all part of the WHERE clause, so a null id means that
        // any one of them differs, not only that nothing was saved.
        Object id = valor(acesso, "SELECT ID_PAGTO FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 990201 AND VALOR = 600 AND VL_RETENCAO = 50 AND VL_LIQUIDO = 550 AND ID_CONTA = 91");
        assertNotNull(mensagens.toString(), id);
        // The bank movement carries the net 550, while the diary entry with the same ID_LANCTO
        // keeps the gross 600.
        assertEquals(550, numero(acesso, "SELECT VALOR FROM CONTABIL_MOVIMENTO_BANCO WHERE ESPECIE = 'R' AND TIPO = 'PGO' AND ID_CONTA = 91 AND ID_LANCTO = " + id), 0.001);
        assertEquals(600, numero(acesso, "SELECT VALOR FROM CONTABIL_DIARIO WHERE TIPO = 'PGO' AND ID_LANCTO = " + id), 0.001);
    }

    /** Sem conta bancária, ou acima do liquidado ainda não pago, o pagamento é recusado. */
    @Test
    public void recusaSemContaOuAcimaDoLiquidado() throws Exception {
        // A prior payment of 100 leaves 600 - 100 = 500 still to pay, so the 600 typed later is
        // above that limit.
        sql(acesso, "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR, ANULACAO, ID_ORGAO, ID_EXERCICIO) VALUES (990202, 990201, 100, 'N', '"
                + ORGAO + "', " + ANO + ")");
        // Built with a null parent and driven by calling its methods directly on the test thread.
        PagamentoCadastro tela = new PagamentoCadastro(acesso, null, "EMO");
        tela.carregarEmpenho(990201);
        tela.campoDocumento.setText("CH 11");
        // This attempt has a document but no account selected, so it must fail on the account
        // check.
        assertFalse(tela.aplicar());
        assertTrue(mensagens.toString(), mensagens.toString().contains("conta bancária"));
        tela.comboContas.setSelectedIndex(0);
        // With an account chosen, 600,00 exceeds the 500 still payable, so the second aplicar must
        // fail on the amount instead.
        tela.campoValor.setText("600,00");
        assertFalse(tela.aplicar());
        assertTrue(mensagens.toString(), mensagens.toString().contains("liquidado a pagar"));
        // Only the seeded payment 990202 is counted, so neither refused attempt wrote a row.
        assertEquals(1, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 990201"), 0);
    }

    /** Sem a contabilização (evento PGO sem contas) o pagamento não fica gravado. */
    @Test
    public void pagamentoSemContabilizacaoNaoEGravado() throws Exception {
        // Removing the PGO items of event 9901 leaves the payment with no accounts to post to.
        sql(acesso, "DELETE FROM CONTABIL_EVENTO_ITEM WHERE TIPO_EVENTO = 'PGO' AND ID_EVENTO = 9901");
        PagamentoCadastro tela = new PagamentoCadastro(acesso, null, "EMO");
        tela.carregarEmpenho(990201);
        tela.comboContas.setSelectedIndex(0);
        tela.campoDocumento.setText("CH 16");
        assertFalse(tela.aplicar());
        // A count of 0 shows that the payment row is not kept when its posting fails, which is
        // more than aplicar returning false.
        assertEquals(0, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 990201"), 0);
    }

    /** O Incluir dos pagamentos de restos paga um resto liquidado (PGR). */
    @Test
    public void pagaRestoPelaListagem() throws Exception {
        // An EMR empenho from the previous year (ANO - 1) with 300 liquidated is the resto that
        // PagamentoResto pays.
        empenho(acesso, 990401, 9401, "EMR", ANO - 1, 800);
        liquidacao(acesso, 990401, 990401, 300);
        // Ficha 5 of the previous year carries application 011000000, which the PGR diary entry is
        // checked against below.
        sql(acesso, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO) VALUES (5, '" + ORGAO + "', " + (ANO - 1) + ", '011000000')");
        PagamentoResto tela = new PagamentoResto(acesso, null);
        // inserir adds a PagamentoCadastro to the listing; the loop looks only at the direct
        // children, and if several match, the last one wins.
        tela.inserir();
        PagamentoCadastro cadastro = null;
        for (Component c : tela.getComponents()) {
            if (c instanceof PagamentoCadastro) {
                cadastro = (PagamentoCadastro) c;
            }
        }
        assertNotNull(cadastro);
        // The field takes the empenho number 9401, while carregarEmpenho takes the record id
        // 990401 that the queries use as ID_REGEMPENHO.
        cadastro.campoEmpenho.setText("9401");
        cadastro.carregarEmpenho(990401);
        cadastro.comboContas.setSelectedIndex(0);
        cadastro.campoDocumento.setText("CH 12");
        // aplicar returns true when it saves; if it does not, mensagens becomes the failure text.
        assertTrue(mensagens.toString(), cadastro.aplicar());
        Object id = valor(acesso, "SELECT ID_PAGTO FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 990401 AND VALOR = 300");
        assertNotNull(id);
        // PGR marks the bank outflow of a resto payment, here the whole 300 liquidated.
        assertEquals(300, numero(acesso, "SELECT VALOR FROM CONTABIL_MOVIMENTO_BANCO WHERE ESPECIE = 'R' AND TIPO = 'PGR' AND ID_LANCTO = " + id), 0.001);
        // the posting carries the ficha's resource and application
        assertEquals("010000000", valor(acesso, "SELECT ID_RECURSO FROM CONTABIL_DIARIO WHERE TIPO = 'PGR' AND ID_APLICACAO = '011000000' AND ID_LANCTO = " + id));
    }

    /** O pagamento extra-orçamentário aberto pela sessão paga a despesa extra pela conta (PGE). */
    @Test
    public void pagaDespesaExtra() throws Exception {
        // An EME empenho of 250 is the amount the extra-budget payment is expected to pay in full.
        empenho(acesso, 990301, 9301, "EME", ANO, 250);
        // Each DELETE ahead of its INSERT lets the title and resource rows be seeded again on
        // reruns without a key clash; the extra ficha 5, a caixa for today and resource 011100000
        // exist before the form opens.
        sql(acesso, "DELETE FROM CONTABIL_TITULO_EXTRA WHERE ID_TITULO = 990099",
                "INSERT INTO CONTABIL_TITULO_EXTRA (ID_TITULO, NOME) VALUES (990099, 'TITULO TESTE')",
                "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, NOME, ID_TITULO, ID_RECURSO) VALUES (5, '" + ORGAO + "', " + ANO
                + ", 'E', 'CONSIGNACAO TESTE', 990099, '011100000')",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (990301, '" + ORGAO + "', " + ANO + ", CURRENT_DATE)",
                "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '011100000'",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('011100000', 'TESOURO', 1)");
        final PagamentoExtraForm form = (PagamentoExtraForm) abrir(() -> AccountingDialogs.showPagamentoWindow(acesso, 990301, ""), "Pagamento");
        // These fields are reached through campo by name rather than directly, and every change
        // runs on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JComboBox) campo(form, PagamentoExtraForm.class, "comboContas")).setSelectedIndex(0);
                ((JComboBox) campo(form, PagamentoExtraForm.class, "comboRecursos")).setSelectedIndex(0);
                ((JTextField) campo(form, PagamentoExtraForm.class, "campoDocumento")).setText("CH 13");
            } catch (Exception e) {
                // The Runnable given to invokeAndWait cannot throw checked exceptions, so any
                // failure from campo is rethrown unchecked.
                throw new RuntimeException(e);
            }
        });
        // This button is expected to save and close the dialog, which fechou then checks.
        clicar(form, "Salvar & Fechar");
        assertTrue(fechou("Pagamento"));
        Object id = valor(acesso, "SELECT ID_PAGTO FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 990301 AND VALOR = 250 AND ID_CONTA = 91");
        assertNotNull(mensagens.toString(), id);
        assertEquals(250, numero(acesso, "SELECT VALOR FROM CONTABIL_MOVIMENTO_BANCO WHERE ESPECIE = 'R' AND TIPO = 'PGE' AND ID_LANCTO = " + id), 0.001);
    }

    /** Anulação de pagamento extra › Excluir while another user holds its entry: the reversal fails, so the annulment stays. */
    @Test
    public void anulacaoExtraSemEstornoNaoEExcluida() throws Exception {
        // An annulled payment (ANULACAO 'S') 990601 is seeded with its PEA diary entry and bank
        // movement, forming one annulment to delete.
        empenho(acesso, 990601, 9601, "EME", ANO, 250);
        String orgao = "'" + ORGAO + "', " + ANO;
        sql(acesso, "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, NOME) VALUES (5, " + orgao + ", 'E', 'CONSIGNACAO')",
                "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR, VL_LIQUIDO, DATA, ANULACAO, ID_CONTA, ID_ORGAO, ID_EXERCICIO) VALUES (990601, 990601, 250, 250, CURRENT_DATE, 'S', 91, " + orgao + ")",
                "INSERT INTO CONTABIL_DIARIO (ID_LANCTO, TIPO, VALOR, DATA, MES, ID_DEVEDORA, ID_CREDORA, ID_ORGAO, ID_EXERCICIO) VALUES (990601, 'PEA', 250, CURRENT_DATE, 1, 11, 12, " + orgao + ")",
                "INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, ESPECIE, VALOR, TIPO, ID_LANCTO) VALUES (990601, 91, " + orgao + ", CURRENT_DATE, 'D', 250, 'PEA', 990601)");
        // Row 0 of the search grid, reached by name through the base search class, is selected so
        // that Excluir acts on this annulment.
        AnulacaoPagamentoExtra tela = new AnulacaoPagamentoExtra(acesso, null);
        ((javax.swing.JTable) campo(tela, eddydata.modelo.abstrato.ModeloAbstratoBusca.class, "tblListagem")).setRowSelectionInterval(0, 0);
        // A second transaction updates the PEA diary row and does not commit, which holds a write
        // lock on it; setting VALOR to its current 250 changes nothing but takes the lock.
        java.sql.Connection outro = acesso.novaTransacao();
        outro.createStatement().executeUpdate("UPDATE CONTABIL_DIARIO SET VALOR = 250 WHERE TIPO = 'PEA' AND ID_LANCTO = 990601");
        // The background thread commits the other transaction only once the screen's DELETE on
        // CONTABIL_DIARIO is seen running, so the deletion meets the other user's change.
        Thread salvar = new Thread(() -> {
            try {
                // the other user saves once the reversal waits for the entry
                for (int i = 0; i < 100 && numero(acesso, "SELECT COUNT(*) FROM MON$STATEMENTS WHERE MON$STATE = 1 AND MON$SQL_TEXT STARTING WITH 'DELETE FROM CONTABIL_DIARIO'") == 0; i++) {
                    Thread.sleep(100);
                }
                outro.commit();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        salvar.start();
        // The click on Excluir runs inside responder, and the list it returns is used here only as
        // failure text.
        java.util.List<String> vistas = contabil.baixa.ordem.GeradorArquivoObnBbTest.responder(() -> testsupport.JanelasTeste.clicarRotulo(tela.lblExcluir), null);
        // The join comes before close, because the thread may still be committing on that
        // connection.
        salvar.join();
        outro.close();
        // The payment and its PEA entry are both still present, so the annulment was kept whole
        // after its reversal failed.
        assertNotNull(vistas.toString(), valor(acesso, "SELECT ID_PAGTO FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 990601"));
        assertNotNull(valor(acesso, "SELECT ID_LANCTO FROM CONTABIL_DIARIO WHERE TIPO = 'PEA' AND ID_LANCTO = 990601"));
    }

    /** Anulação de pagamento extra › Excluir of an annulment with no bank movement: the notice is shown, and its entry goes with it. */
    @Test
    public void anulacaoExtraSemMovimentoEstornaOLancamento() throws Exception {
        empenho(acesso, 990602, 9602, "EME", ANO, 250);
        String orgao = "'" + ORGAO + "', " + ANO;
        // Same seed as the previous test, except that no CONTABIL_MOVIMENTO_BANCO row exists for
        // 990602.
        sql(acesso, "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, NOME) VALUES (5, " + orgao + ", 'E', 'CONSIGNACAO')",
                "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR, VL_LIQUIDO, DATA, ANULACAO, ID_CONTA, ID_ORGAO, ID_EXERCICIO) VALUES (990602, 990602, 250, 250, CURRENT_DATE, 'S', 91, " + orgao + ")",
                "INSERT INTO CONTABIL_DIARIO (ID_LANCTO, TIPO, VALOR, DATA, MES, ID_DEVEDORA, ID_CREDORA, ID_ORGAO, ID_EXERCICIO) VALUES (990602, 'PEA', 250, CURRENT_DATE, 1, 11, 12, " + orgao + ")");
        AnulacaoPagamentoExtra tela = new AnulacaoPagamentoExtra(acesso, null);
        ((javax.swing.JTable) campo(tela, eddydata.modelo.abstrato.ModeloAbstratoBusca.class, "tblListagem")).setRowSelectionInterval(0, 0);
        java.util.List<String> vistas = contabil.baixa.ordem.GeradorArquivoObnBbTest.responder(() -> testsupport.JanelasTeste.clicarRotulo(tela.lblExcluir), null);
        // Both the payment and its PEA entry must be gone, so the missing movement does not stop
        // the deletion.
        assertNull(vistas.toString(), valor(acesso, "SELECT ID_PAGTO FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 990602"));
        assertNull(valor(acesso, "SELECT ID_LANCTO FROM CONTABIL_DIARIO WHERE TIPO = 'PEA' AND ID_LANCTO = 990602"));
    }

    /** A consulta lista os pagamentos orçamentários gravados e filtra pelo fornecedor. */
    @Test
    public void consultaPagamentos() throws Exception {
        // The payment is written directly with document CH 14, which grid column 4 is expected to
        // show.
        sql(acesso, "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR, VL_LIQUIDO, DOCUMENTO, DATA, ANULACAO, ID_CONTA, ID_ORGAO, ID_EXERCICIO) VALUES "
                + "(990203, 990201, 200, 200, 'CH 14', CURRENT_DATE, 'N', 91, '" + ORGAO + "', " + ANO + ")");
        // The constructor already fills the grid, so one row is present before consultar is ever
        // called.
        ConsultaPagamento consulta = new ConsultaPagamento(null, acesso);
        assertEquals(1, consulta.modelo.getRowCount());
        assertEquals("CH 14", consulta.modelo.getValueAt(0, 4));
        // The filter fornecedor must still match this payment, while OUTRO must match none.
        consulta.campoFiltro.setText("fornecedor");
        consulta.consultar();
        assertEquals(1, consulta.modelo.getRowCount());
        consulta.campoFiltro.setText("OUTRO");
        consulta.consultar();
        assertEquals(0, consulta.modelo.getRowCount());
    }

    /** Parcelar divide o pagamento em pagamentos que somam o valor, com a retenção proporcional; soma diferente é recusada. */
    @Test
    public void parcelaPagamento() throws Exception {
        // A payment of 600 with retention 60 and net 540, later split into three.
        sql(acesso, "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR, VL_RETENCAO, VL_LIQUIDO, DOCUMENTO, DATA, ANULACAO, ID_CONTA, ID_ORGAO, ID_EXERCICIO) "
                + "VALUES (990204, 990201, 600, 60, 540, 'CH 15', CURRENT_DATE, 'N', 91, '" + ORGAO + "', " + ANO + ")");
        ParcelasPanel parcelas = new ParcelasPanel(null, acesso, 990204);
        parcelas.campoQuantidade.setValue(3);
        // The asserts expect dividir to give 3 parcels of 200, each with retention 60 * 200 / 600
        // = 20.
        parcelas.dividir();
        // Overwriting row 0, column 2 with 100,00 breaks the sum check (with the other two parcels
        // at 200, the total would be 500 rather than 600), so confirmar must refuse.
        parcelas.modelo.setValueAt("100,00", 0, 2);
        assertFalse(parcelas.confirmar());
        assertTrue(mensagens.toString(), mensagens.toString().contains("soma das parcelas"));
        // Dividing again restores equal shares before the confirm that must succeed.
        parcelas.dividir();
        assertTrue(mensagens.toString(), parcelas.confirmar());
        // The original 990204 has VALOR 600, so it does not match this count, which covers only
        // the three parcels.
        assertEquals(3, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 990201 AND VALOR = 200 AND VL_RETENCAO = 20"), 0);
        // The net bank outflows of the parcels add up to 3 * (200 - 20) = 540, the original net.
        assertEquals(540, numero(acesso, "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_PAGTO = M.ID_LANCTO"
                + " WHERE M.TIPO = 'PGO' AND M.ESPECIE = 'R' AND P.ID_REGEMPENHO = 990201"), 0.001);
    }

    /** Pagamentos restos › Listagem geral: o empenho sai com o seu exercício (15-2025) na listagem por recurso. */
    @Test
    public void listagemGeralDeRestos() throws Exception {
        // Empenho number 9401 of the previous year is what the listing must show as 9401 followed
        // by ANO - 1.
        empenho(acesso, 990401, 9401, "EMR", ANO - 1, 800);
        // Expense 990401, resource 99041 and a previous-year ficha that links them are seeded,
        // then a 300 payment tagged with that resource; the deletes let these rows be seeded again
        // on reruns.
        sql(acesso, "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 990401", "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '99041'",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (990401, '33903000', 'MATERIAL')",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('99041', 'RECURSO RESTOS TESTE')",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA, ID_APLICACAO) VALUES (5, '" + ORGAO + "', " + (ANO - 1) + ", 990401, '99041')",
                "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR, DATA, ANULACAO, ID_CONTA, ID_RECURSO, ID_ORGAO, ID_EXERCICIO) "
                + "VALUES (990401, 990401, 300, CURRENT_DATE, 'N', 91, '99041', '" + ORGAO + "', " + ANO + ")");
        // The two type lists are passed already quoted and comma-separated, and eventoF7 produces
        // the report.
        new ImprimirPagamentos(acesso, "LISTAGEM GERAL DE PAGAMENTOS DE RESTOS A PAGAR", "'EMR', 'SER'", "'ERA', 'SRA'").eventoF7();
        // The report text is read from the print window left open by eventoF7.
        String texto = testsupport.TextoRelatorio.texto(testsupport.JanelasTeste.impressaoAberta());
        assertTrue(mensagens + texto, texto.contains("9401-" + (ANO - 1)) && texto.contains("RECURSO RESTOS TESTE"));
    }
}
