/*
 * Drives settlement (liquidação) of empenhos through the real forms, dialogs and panels, then
 * checks the database tables and journal (CONTABIL_DIARIO) rows they write. preparar runs before
 * each test: it takes a fresh Acesso from iniciar and seeds empenho 990101, which most tests build
 * on. encerrar calls terminar after each test. Private widgets are reached by name through campo,
 * and Swing changes to shown windows run on the event dispatch thread. relacaoPorSituacao adds two
 * more empenhos with settlements and a payment, applies the given Ajuste steps to the report
 * dialog, and returns the preview's text, so each report test only picks a situation and checks
 * which empenho numbers appear.
 */
package contabil.liquidacao;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Component;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LiquidacaoTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /**
     * Replaced before every test by preparar, and shared by the test body and relacaoPorSituacao.
     */
    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        acesso = iniciar();
        // Empenho 990101 has number 9101, type EMO, the current year and value 1000. The report
        // tests expect it as the empenho with no settlement. The balance test builds on the 1000:
        // settling 900 leaves 100, so a further 200 is refused.
        empenho(acesso, 990101, 9101, "EMO", ANO, 1000);
    }

    /** A liquidação aberta pela sessão grava o valor, liga a retenção solta e contabiliza LEO. */
    @Test
    public void liquidaEmpenho() throws Exception {
        // The retention has no ID_LIQUIDACAO yet. The assertion at the end expects the new
        // settlement's id to be written into it.
        sql(acesso, "INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, VALOR) VALUES (990101, 990101, "
                + ANO + ", '" + ORGAO + "', 5, 'O', 50)");
        // The cast works because abrir returns the form of the window titled "Liquidação" that
        // showLiquidacao opens for empenho 990101.
        final LiquidacaoForm form = (LiquidacaoForm) abrir(() -> AccountingDialogs.showLiquidacao(acesso, 990101, "EMO"), "Liquidação");
        // The value field opens with the whole balance, 1000, written with a dot for thousands and
        // a comma for decimals.
        assertEquals("1.000,00", form.campoValor.getText());
        // The form is inside a live dialog, so its fields are edited on the event dispatch thread.
        // invokeAndWait makes sure both edits are in place before the Salvar click.
        SwingUtilities.invokeAndWait(() -> {
            form.campoValor.setText("600,00");
            form.campoDocumento.setText("NF 1");
        });
        clicar(form, "Salvar");
        assertTrue(fechou("Liquidação"));

        // Every saved field is in the WHERE clause, so a non-null id proves the value 600, the
        // document "NF 1" and ANULACAO 'N' were all stored. mensagens goes into the failure
        // message for diagnosis.
        Object id = valor(acesso, "SELECT ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 990101 AND ANULACAO = 'N' AND VALOR = 600 AND DOCUMENTO = 'NF 1'");
        assertNotNull(mensagens.toString(), id);
        assertEquals(id, valor(acesso, "SELECT ID_LIQUIDACAO FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = 990101"));
        // The LEO entry is tied to the settlement through ID_LANCTO and carries the 600 entered,
        // not the 1000 balance.
        assertEquals(600, numero(acesso, "SELECT VALOR FROM CONTABIL_DIARIO WHERE TIPO = 'LEO' AND ID_LANCTO = " + id), 0.001);
    }

    /** Liquidar além do saldo do empenho e anular além do liquidado não pago são recusados. */
    @Test
    public void recusaValorAcimaDoSaldo() throws Exception {
        // 900 of the 1000 is already settled, leaving 100, so the 200 below exceeds the balance.
        liquidacao(acesso, 990102, 990101, 900);
        // The form is built without being shown. aplicar is then called directly, and it returns
        // false when the value is refused.
        LiquidacaoForm form = new LiquidacaoForm(acesso, 990101, "EMO", null);
        form.campoValor.setText("200,00");
        assertFalse(form.aplicar());
        assertTrue(mensagens.toString(), mensagens.toString().contains("saldo a liquidar"));

        // A payment of 700 against the 900 settled leaves 200 settled and unpaid, so the annulment
        // of 300 below must be refused.
        sql(acesso, "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR, ANULACAO, ID_ORGAO, ID_EXERCICIO) VALUES (990101, 990101, 700, 'N', '"
                + ORGAO + "', " + ANO + ")");
        // EdicaoLiquidacao is the annulment editor. carregarEmpenho loads the empenho whose
        // settlement it reduces.
        EdicaoLiquidacao anulacao = new EdicaoLiquidacao(acesso, null);
        anulacao.carregarEmpenho(990101);
        anulacao.campoValor.setText("300,00");
        assertFalse(anulacao.aplicar());
        assertTrue(mensagens.toString(), mensagens.toString().contains("liquidado não pago"));
        // Only the settlement seeded at the start is left, so neither refused aplicar wrote a row.
        assertEquals(1, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 990101"), 0);
    }

    /** O Incluir da tela de liquidações anula parte do liquidado: valor negativo e LOA, que reverte o evento LEO. */
    @Test
    public void anulaLiquidacaoPelaListagem() throws Exception {
        // With no LOA event 9901 configured, the LOA entry checked at the end cannot come from an
        // LOA event of its own.
        sql(acesso, "DELETE FROM CONTABIL_EVENTO_ITEM WHERE TIPO_EVENTO = 'LOA' AND ID_EVENTO = 9901", "DELETE FROM CONTABIL_EVENTO WHERE TIPO_EVENTO = 'LOA' AND ID_EVENTO = 9901");
        liquidacao(acesso, 990102, 990101, 600);
        // inserir on the listing adds an EdicaoLiquidacao as a child component, and the loop below
        // finds it.
        Liquidacao tela = new Liquidacao(acesso, null);
        tela.inserir();
        EdicaoLiquidacao edicao = null;
        // If several editors are children, the last one found is kept.
        for (Component c : tela.getComponents()) {
            if (c instanceof EdicaoLiquidacao) {
                edicao = (EdicaoLiquidacao) c;
            }
        }
        assertNotNull(edicao);
        edicao.carregarEmpenho(990101);
        edicao.campoValor.setText("250,00");
        // Annulling 250 of the 600 settled is allowed. It is stored as a negative value, -250,
        // with ANULACAO 'S'.
        assertTrue(mensagens.toString(), edicao.aplicar());
        Object id = valor(acesso, "SELECT ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 990101 AND ANULACAO = 'S' AND VALOR = -250");
        assertNotNull(id);
        // The LOA entry has the negative value and debits account 11 and credits account 12.
        assertEquals(-250, numero(acesso, "SELECT VALOR FROM CONTABIL_DIARIO WHERE TIPO = 'LOA' AND ID_DEVEDORA = 11 AND ID_CREDORA = 12 AND ID_LANCTO = " + id), 0.001);
    }

    /** "Atualizar para impressão" da liquidação marca impressas só as anulações do exercício, não as de restos. */
    @Test
    public void atualizaParaImpressaoSoAsAnulacoesDoModo() throws Exception {
        // This empenho is from last year (EMR), so its annulment 990103 belongs to restos.
        // Annulment 990102 belongs to the current-year empenho 990101. Only 990102 should be
        // marked printed.
        empenho(acesso, 990103, 9103, "EMR", ANO - 1, 500);
        sql(acesso, "INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, VALOR, ANULACAO, IMPRESSO, OPERADOR, ID_ORGAO) VALUES (990102, 990101, -10, 'S', 'N', 'TESTE', '" + ORGAO + "')",
                "INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, VALOR, ANULACAO, IMPRESSO, OPERADOR, ID_ORGAO) VALUES (990103, 990103, -10, 'S', 'N', 'TESTE', '" + ORGAO + "')");
        terminar();
        // The private label linkAtualizar is fetched by name from an AtalhosPanel built with the
        // arguments shown.
        Component link = campo(new AtalhosPanel(acesso, 1, null), AtalhosPanel.class, "linkAtualizar");
        // responder clicks the label and answers the confirmation dialog that follows. Later, on
        // the event dispatch thread, it sets the JOptionPane's value to "Sim" and disposes the
        // window, which lets the update go ahead.
        testsupport.JanelasTeste.responder(() -> testsupport.JanelasTeste.clicarRotulo(link),
                janela -> SwingUtilities.invokeLater(() -> {
                    ((javax.swing.JOptionPane) ((javax.swing.JDialog) janela).getContentPane().getComponent(0)).setValue("Sim");
                    janela.dispose();
                }));
        assertEquals("S", valor(acesso, "SELECT IMPRESSO FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = 990102"));
        assertEquals("N", valor(acesso, "SELECT IMPRESSO FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = 990103"));
    }

    /** A liquidação de restos contabiliza LRP na ficha do exercício do empenho, com recurso e aplicação; sem contabilização não é gravada. */
    @Test
    public void liquidaRestoNaFichaDoEmpenho() throws Exception {
        // The restos empenho is for ANO - 1. Ficha 5 of that year has application 011000000, which
        // the LRP entry is expected to copy.
        empenho(acesso, 990103, 9103, "EMR", ANO - 1, 500);
        sql(acesso, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO) VALUES (5, '" + ORGAO + "', " + (ANO - 1) + ", '011000000')");
        LiquidacaoForm form = new LiquidacaoForm(acesso, 990103, "EMR", null);
        form.campoValor.setText("200,00");
        // The failure message joins mensagens and the form's last error, so a refused save shows
        // why.
        assertTrue(mensagens + " " + form.getUltimaMsgErro(), form.aplicar());
        Object id = valor(acesso, "SELECT ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 990103 AND VALOR = 200");
        // The entry uses the ficha of the empenho's own year, ANO - 1, not the current year.
        assertEquals(ANO - 1, numero(acesso, "SELECT ID_EXERCICIO_FICHA FROM CONTABIL_DIARIO WHERE TIPO = 'LRP' AND ID_LANCTO = " + id), 0);
        // The resource and the application are checked separately. Only the application comes from
        // the ficha inserted above.
        assertEquals("010000000", valor(acesso, "SELECT ID_RECURSO FROM CONTABIL_DIARIO WHERE TIPO = 'LRP' AND ID_LANCTO = " + id));
        assertEquals("011000000", valor(acesso, "SELECT ID_APLICACAO FROM CONTABIL_DIARIO WHERE TIPO = 'LRP' AND ID_LANCTO = " + id));

        // Removing the LRP event item leaves no posting rule. The second save must then fail, and
        // the count check proves the settlement row is not written without its posting.
        sql(acesso, "DELETE FROM CONTABIL_EVENTO_ITEM WHERE TIPO_EVENTO = 'LRP' AND ID_EVENTO = 9901");
        form = new LiquidacaoForm(acesso, 990103, "EMR", null);
        form.campoValor.setText("100,00");
        assertFalse(form.aplicar());
        assertEquals(0, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 990103 AND VALOR = 100"), 0);
    }

    /** As faixas cadastradas na Tabela IRRF (também depois de apagar uma) dão o IRRF da base (alíquota menos dedução), retido na ficha do IRRF. */
    @Test
    public void calculaERetemIrrf() throws Exception {
        // TabelaIrrf is the screen for the IRRF bands. Each round below opens a new band form
        // through inserir, fills it and saves it.
        TabelaIrrf tabela = new TabelaIrrf(acesso, null);
        // Each band is {start, end, rate %, deduction}. The first band, 9,000 to 9,999 at 1%, is
        // deleted later. The others are 0 to 2,000 exempt, 2,000.01 to 3,000 at 7.5% less 150, and
        // from 3,000.01 with no upper limit at 15% less 375.
        String[][] faixas = {{"9.000,00", "9.999,00", "1,00", "0,00"}, {"0,00", "2.000,00", "0,00", "0,00"}, {"2.000,01", "3.000,00", "7,50", "150,00"}, {"3.000,01", "", "15,00", "375,00"}};
        for (int i = 0; i < faixas.length; i++) {
            String[] faixa = faixas[i];
            if (i == 2) {
                // Com a primeira faixa apagada, a próxima não repete o número da última.
                sql(acesso, "DELETE FROM CONTABIL_TABELA_IRRF WHERE ID_EXERCICIO = " + ANO + " AND ID_FAIXA = 1");
            }
            tabela.inserir();
            // Only a visible Faixa is taken, so a form from an earlier round that is still a child
            // but hidden is skipped. The last visible one found wins.
            TabelaIrrf.Faixa form = null;
            for (Component c : tabela.getComponents()) {
                if (c instanceof TabelaIrrf.Faixa && c.isVisible()) {
                    form = (TabelaIrrf.Faixa) c;
                }
            }
            form.campoInicial.setText(faixa[0]);
            form.campoFinal.setText(faixa[1]);
            form.campoAliquota.setText(faixa[2]);
            form.campoDeducao.setText(faixa[3]);
            // aplicar must succeed for every band, including the first one saved after the delete.
            assertTrue(String.valueOf(form.getUltimaMsgErro()), form.aplicar());
            form.fechar();
        }
        // Four bands inserted minus the one deleted leaves three for the year.
        assertEquals(3, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_TABELA_IRRF WHERE ID_EXERCICIO = " + ANO), 0);
        // 1500 falls in the exempt band, so the tax is 0.
        assertEquals(0, TabelaIrrf.calcularIrrf(acesso, 1500), 0.001);
        // 2500 is in the 7.5% band: 2500 × 7.5% = 187.5, less 150 gives 37.5.
        assertEquals(37.5, TabelaIrrf.calcularIrrf(acesso, 2500), 0.001);
        // 5000 is in the open-ended band: 5000 × 15% = 750, less 375 gives 375.
        assertEquals(375, TabelaIrrf.calcularIrrf(acesso, 5000), 0.001);

        // The IRRF plan account code depends on whether ANO is before 2013. Extra ficha 31 points
        // to that account, and reter is expected to choose this ficha.
        sql(acesso, "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 990101",
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (990101, '" + (ANO < 2013 ? "411120431" : "411210300") + "', 'IRRF')",
                "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, ID_REGPLANO) VALUES (31, '" + ORGAO + "', " + ANO + ", 'O', 990101)");
        // The retention is for empenho 990101 and 37.5. It is created without a settlement, so
        // ID_LIQUIDACAO stays null.
        TabelaIrrf.reter(acesso, 990101, 37.5);
        assertEquals(31, numero(acesso, "SELECT ID_EXTRA FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = 990101 AND VALOR = 37.5 AND ID_LIQUIDACAO IS NULL"), 0);
    }

    /** "Liquidação Automática" of empenhos 3 a 4 liquida o saldo de cada um, no órgão e exercício do empenho; a Recontabilização do mês contabiliza-os (LEO). */
    @Test
    public void liquidacaoAutomaticaContabilizadaNaRecontabilizacao() throws Exception {
        // Calendar months count from 0, so one is added to get 1 to 12. For March, mes is 3, and
        // the MES_FECHADO value below is 1 << 2 = 4, the bit for that month.
        int mes = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Old rows are deleted before inserting, so reruns start clean. The setup adds an EMO
        // event item, sub-element 990301, ficha 5 with application 011000000, and the parameter
        // row.
        sql(acesso, "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 990301", "DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (990303, 990304)",
                "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, ID_EXERCICIO, TIPO_EVENTO, NOME) VALUES (9901, " + ANO + ", 'EMO', 'TESTE')",
                "INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, ID_ITEM, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (9901, 990008, 'EMO', 13, 14)",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (990301, '33903900', 'SERVICOS')",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO) VALUES (5, '" + ORGAO + "', " + ANO + ", '011000000')",
                "INSERT INTO CONTABIL_PARAMETRO (ID_ORGAO, ID_EXERCICIO, MES_FECHADO) VALUES ('" + ORGAO + "', " + ANO + ", " + (1 << (mes - 1)) + ")");
        // Empenho numbers 3 and 4 match the range typed into the dialog. Their values add up to
        // 120 + 80 = 200, the total expected below.
        empenho(acesso, 990303, 3, "EMO", ANO, 120);
        empenho(acesso, 990304, 4, "EMO", ANO, 80);
        // Every empenho of the órgão gets sub-element 990301, including 990101. Only 990303 and
        // 990304 are in the 3 to 4 range.
        sql(acesso, "UPDATE CONTABIL_EMPENHO SET ID_SUBELEMENTO = 990301 WHERE ID_ORGAO = '" + ORGAO + "'");
        AutoLiquidationDialog dialogo = new AutoLiquidationDialog(acesso);
        ((javax.swing.JTextField) campo(dialogo, AutoLiquidationDialog.class, "startField")).setText("3");
        ((javax.swing.JTextField) campo(dialogo, AutoLiquidationDialog.class, "endField")).setText("4");
        ((org.jdesktop.swingx.JXDatePicker) campo(dialogo, AutoLiquidationDialog.class, "liquidationDatePicker")).setDate(new java.util.Date());
        // The assertions right after start expect the settlements to be written already.
        dialogo.start();
        assertEquals(mensagens.toString(), 200, numero(acesso, "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (990303, 990304)"), 0.001);
        // The second check adds the órgão and exercício to the WHERE clause, so it fails if either
        // was taken from anywhere but the empenho.
        assertEquals("órgão e exercício tomados do empenho", 200, numero(acesso, "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (990303, 990304)"
                + " AND ID_ORGAO = '" + ORGAO + "' AND ID_EXERCICIO = " + ANO), 0.001);

        // The combo is indexed from 0, so index mes - 1 selects the current month.
        contabil.JanelaRecontabilizacao janela = new contabil.JanelaRecontabilizacao(acesso);
        ((javax.swing.JComboBox) campo(janela, contabil.JanelaRecontabilizacao.class, "comboMes")).setSelectedIndex(mes - 1);
        ((javax.swing.AbstractButton) campo(janela, contabil.JanelaRecontabilizacao.class, "btnOk")).doClick();
        // Recontabilização runs in the background. The loop polls isExecutando every 100 ms,
        // giving up after 100 tries, about 10 seconds.
        for (int espera = 0; espera < 100 && janela.isExecutando(); espera++) {
            Thread.sleep(100);
        }
        janela.dispose();
        // The join links each LEO entry to its settlement through ID_LANCTO. The total must match
        // the 200 settled.
        assertEquals(200, numero(acesso, "SELECT SUM(D.VALOR) FROM CONTABIL_DIARIO D INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_LIQUIDACAO = D.ID_LANCTO "
                + "WHERE D.TIPO = 'LEO' AND L.ID_REGEMPENHO IN (990303, 990304)"), 0.001);
    }

    /** A "Liquidação Automática" liquida também o empenho sem sub-elemento, sem conta de passivo (0). */
    @Test
    public void liquidacaoAutomaticaSemSubelemento() throws Exception {
        // Unlike the previous test, no sub-element is set on this empenho. Number 5 is both the
        // start and the end of the range.
        empenho(acesso, 990305, 5, "EMO", ANO, 90);
        AutoLiquidationDialog dialogo = new AutoLiquidationDialog(acesso);
        ((javax.swing.JTextField) campo(dialogo, AutoLiquidationDialog.class, "startField")).setText("5");
        ((javax.swing.JTextField) campo(dialogo, AutoLiquidationDialog.class, "endField")).setText("5");
        ((org.jdesktop.swingx.JXDatePicker) campo(dialogo, AutoLiquidationDialog.class, "liquidationDatePicker")).setDate(new java.util.Date());
        dialogo.start();
        // Exactly one settlement of the full 90 is expected, stored with ID_APLICACAO 0.
        assertEquals(mensagens.toString(), 1, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 990305 AND VALOR = 90 AND ID_APLICACAO = 0"), 0);
    }

    /** Relação de empenhos "A Liquidar" (Relatórios › Empenhos não liquidados): lista o empenho sem liquidação e não o liquidado. */
    @Test
    public void relacaoDeEmpenhosALiquidar() throws Exception {
        // In the shared data, 9101 has no settlement, 9102 is settled and paid, and 9103 is only
        // settled.
        String texto = relacaoPorSituacao("toBeSettledRadio");
        assertTrue(texto, texto.contains("9101"));
        assertFalse(texto, texto.contains("9102"));
    }

    /** Relação de empenhos "Pagos": lista o empenho pago e não o só liquidado nem o sem pagamento. */
    @Test
    public void relacaoDeEmpenhosPagos() throws Exception {
        // Only 9102 has a payment, so it is the only empenho listed as paid.
        String texto = relacaoPorSituacao("paidRadio");
        assertTrue(texto, texto.contains("9102"));
        assertFalse(texto, texto.contains("9101") || texto.contains("9103"));
    }

    /** Relação de empenhos "A Pagar": lista os empenhos sem pagamento e não o pago. */
    @Test
    public void relacaoDeEmpenhosAPagar() throws Exception {
        // Both 9101 (not settled) and 9103 (settled only) have no payment, so both are expected.
        String texto = relacaoPorSituacao("toBePaidRadio");
        assertTrue(texto, texto.contains("9101") && texto.contains("9103"));
        assertFalse(texto, texto.contains("9102"));
    }

    /** Relação de empenhos "Liquidados Não Pagos": lista o liquidado sem pagamento e não o pago nem o não liquidado. */
    @Test
    public void relacaoDeEmpenhosLiquidadosNaoPagos() throws Exception {
        // 9103 is settled without payment. 9101 is not settled and 9102 is paid, so both are left
        // out.
        String texto = relacaoPorSituacao("settledUnpaidRadio");
        assertTrue(texto, texto.contains("9103"));
        assertFalse(texto, texto.contains("9101") || texto.contains("9102"));
    }

    /** Relação de empenhos "A Pagar" com a modalidade 99 desmarcada (ctrl-clique) na lista: lista o da modalidade 98 e não o da 99. */
    @Test
    public void relacaoDeEmpenhosSemUmaModalidade() throws Exception {
        // 9104 has no payment and is given modality 98. 9101 gets 99, so unselecting 99 must leave
        // it out of the "A Pagar" list.
        empenho(acesso, 990104, 9104, "EMO", ANO, 200);
        sql(acesso, "DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE IN (98, 99)", "INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME) VALUES (98, 'CONVITE')",
                "INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME) VALUES (99, 'PREGAO')",
                "UPDATE CONTABIL_EMPENHO SET ID_MODALIDADE = 99 WHERE ID_REGEMPENHO = 990101", "UPDATE CONTABIL_EMPENHO SET ID_MODALIDADE = 98 WHERE ID_REGEMPENHO = 990104");
        // The adjustment runs inside relacaoPorSituacao's invokeAndWait, on the event dispatch
        // thread, before the preview click.
        String texto = relacaoPorSituacao("toBePaidRadio", dialogo -> {
            javax.swing.JList<?> lista = campo(dialogo, contabil.EmpenhoReportDialog.class, "modalityList");
            for (int i = 0; i < lista.getModel().getSize(); i++) {
                // The list elements are CampoValor items, matched by getId. Only the row for
                // modality 99 is unselected, so all other selected modalities stay in the filter.
                if ("99".equals(((componente.CampoValor) lista.getModel().getElementAt(i)).getId())) {
                    lista.removeSelectionInterval(i, i);
                }
            }
        });
        assertTrue(texto, texto.contains("9104"));
        assertFalse(texto, texto.contains("9101"));
    }

    /** Relação de empenhos da Unidade Executora 990102, a da ficha 5 do ano passado: lista o empenho dele e não os deste ano, da ficha 5 da 990101. */
    @Test
    public void relacaoDeEmpenhosDaUnidadeDaFichaDoExercicio() throws Exception {
        // 9105 is for last year. The unit 990102 and ficha 5 below are also for ANO - 1, and the
        // current-year empenhos are expected to fall outside the unit filter.
        empenho(acesso, 990105, 9105, "EMO", ANO - 1, 100);
        sql(acesso, "DELETE FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = '990102'",
                "INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('990102', '" + ORGAO + "', " + (ANO - 1) + ", 'UNIDADE ANTERIOR')",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_UNIDADE, ID_REGDESPESA) VALUES (5, '" + ORGAO + "', " + (ANO - 1) + ", '990102', 990101)");
        String texto = relacaoPorSituacao("issuedRadio", dialogo -> {
            ((javax.swing.JCheckBox) campo(dialogo, contabil.EmpenhoReportDialog.class, "executingUnitCheckBox")).setSelected(true);
            ((javax.swing.JTextField) campo(dialogo, contabil.EmpenhoReportDialog.class, "executingUnitField")).setText("990102");
        });
        assertTrue(texto, texto.contains("9105"));
        assertFalse(texto, texto.contains("9101") || texto.contains("9103"));
    }

    /** Relação de empenhos com os tipos Ordinário e Global marcados: lista o ordinário 9101 e o global 9102, e não o 9103, sem tipo. */
    @Test
    public void relacaoDeEmpenhosDeDoisTipos() throws Exception {
        String texto = relacaoPorSituacao("issuedRadio", dialogo -> {
            // The SQL runs inside the adjustment, after relacaoPorSituacao's seeding and before
            // the preview, so the new types apply to 9101 and 9102. 9103 keeps no type.
            sql(acesso, "UPDATE CONTABIL_EMPENHO SET TIPO_EMPENHO = 'O' WHERE ID_REGEMPENHO = 990101", "UPDATE CONTABIL_EMPENHO SET TIPO_EMPENHO = 'G' WHERE ID_REGEMPENHO = 990102");
            ((javax.swing.JCheckBox) campo(dialogo, contabil.EmpenhoReportDialog.class, "ordinaryCheckBox")).setSelected(true);
            ((javax.swing.JCheckBox) campo(dialogo, contabil.EmpenhoReportDialog.class, "globalCheckBox")).setSelected(true);
        });
        assertTrue(texto, texto.contains("9101") && texto.contains("9102"));
        assertFalse(texto, texto.contains("9103"));
    }

    /** Um ajuste dos filtros do diálogo da relação de empenhos. */
    private interface Ajuste {
        void aplicar(contabil.EmpenhoReportDialog dialogo) throws Exception;
    }

    /** O texto da relação de empenhos do órgão na situação dada: 9101 sem liquidação, 9102 liquidado e pago, 9103 só liquidado. */
    private String relacaoPorSituacao(String situacao, Ajuste... ajustes) throws Exception {
        // These fixed ids and the shared 990101 give one empenho per situation: 9101 not settled,
        // 9102 settled and paid in full (500), and 9103 settled only (300).
        empenho(acesso, 990102, 9102, "EMO", ANO, 500);
        empenho(acesso, 990103, 9103, "EMO", ANO, 300);
        liquidacao(acesso, 990102, 990102, 500);
        liquidacao(acesso, 990103, 990103, 300);
        sql(acesso, "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR, ANULACAO, ID_ORGAO, ID_EXERCICIO) VALUES (990102, 990102, 500, 'N', '" + ORGAO + "', " + ANO + ")");
        ficha(acesso);
        contabil.EmpenhoReportDialog dialogo = new contabil.EmpenhoReportDialog(acesso);
        // All widget changes and the click happen on the event dispatch thread. A Runnable cannot
        // throw checked exceptions, so they are wrapped in RuntimeException. invokeAndWait then
        // reports them as InvocationTargetException, which fails the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((javax.swing.JRadioButton) campo(dialogo, contabil.EmpenhoReportDialog.class, situacao)).setSelected(true);
                ((javax.swing.JCheckBox) campo(dialogo, contabil.EmpenhoReportDialog.class, "managementUnitCheckBox")).setSelected(true);
                ((javax.swing.JTextField) campo(dialogo, contabil.EmpenhoReportDialog.class, "managementUnitField")).setText(ORGAO);
                for (Ajuste ajuste : ajustes) {
                    ajuste.aplicar(dialogo);
                }
                ((javax.swing.JButton) campo(dialogo, contabil.EmpenhoReportDialog.class, "previewButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The preview opened by previewButton is read back as plain text, and the tests search it
        // for empenho numbers.
        return testsupport.TextoRelatorio.texto(testsupport.JanelasTeste.impressaoAberta());
    }
}
