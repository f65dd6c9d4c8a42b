/*
 * Tests the cheque screens against the shared LIQPAG data: payment by cheque, transfer by a range
 * of cheques, the list of cheques of restos a pagar, the layout grid, the OFX and CSV statement
 * readers, and compensation. preparar resets the data through iniciar, creates account 91 and
 * empenho 71 (registry 990701, 800,00), and clears cheques and layouts. Messages shown meanwhile
 * are captured in mensagens until encerrar stops the closer. Screens are driven through their
 * fields, read by reflection with campo, and results are checked in the database.
 */
package contabil.cheque;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import contabil.cheque.reader.layout.FinanceManagerReader;
import contabil.cheque.reader.layout.QuickenReader;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Cheques: the payment by cheque, the cheque layouts (Cadastro menu) and the bank statement readers. */
public class ChequeTest {

    /**
     * The session for the current test, set again by preparar before each test.
     */
    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        acesso = iniciar();
        conta(acesso, 0);
        // Cheques and layouts are cleared here because iniciar's list of tables does not include
        // them.
        sql(acesso, "DELETE FROM CONTABIL_CHEQUE WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_CHEQUE_LAYOUT WHERE ID_ORGAO = '" + ORGAO + "'");
        // Empenho 71 is the one the forms type. Number 72 does not exist unless a test creates it.
        empenho(acesso, 990701, 71, "EMO", ANO, 800);
    }

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /**
     * Looks only at the screen's direct children and returns the first of the class. It throws if
     * the form is not open.
     */
    private static <T extends Component> T formulario(Component tela, Class<T> classe) {
        for (Component c : ((java.awt.Container) tela).getComponents()) {
            if (classe.isInstance(c)) {
                return classe.cast(c);
            }
        }
        throw new AssertionError("Formulário não aberto");
    }

    /**
     * The grid is a private field declared on ModeloAbstratoBusca, so it is read through that
     * class rather than the screen's own.
     */
    private static javax.swing.JTable tabela(Object tela) throws Exception {
        return campo(tela, eddydata.modelo.abstrato.ModeloAbstratoBusca.class, "tblListagem");
    }

    /** "Emissão de Cheques": the cheque of an empenho is stored; an unknown empenho is refused. */
    @Test
    public void pagamentoPorCheque() throws Exception {
        // inserir opens the entry form inside the panel, where formulario finds it.
        PagamentoChequePanel tela = new PagamentoChequePanel(acesso, null);
        tela.inserir();
        PagamentoChequePanel.Formulario form = formulario(tela, PagamentoChequePanel.Formulario.class);
        // The first account in the combo is the one the stored cheque is later checked to have,
        // account 91.
        form.comboContas.setSelectedIndex(0);
        form.campoNumero.setText("850001");
        form.campoEmpenho.setText("72");
        form.campoValor.setText("800,00");
        // Empenho 72 does not exist in this test, so aplicar fails, and the closer records the
        // message it shows.
        assertFalse(form.aplicar());
        assertTrue(mensagens.contains("Empenho não encontrado!"));

        form.campoEmpenho.setText("71");
        // The form's last error is put in the failure text.
        assertTrue(String.valueOf(form.getUltimaMsgErro()), form.aplicar());
        assertEquals(800, numero(acesso, "SELECT VALOR FROM CONTABIL_CHEQUE WHERE NUMERO = '850001' AND ID_REGEMPENHO = 990701 AND ID_CONTA = 91"
                + " AND ID_ORGAO = '" + ORGAO + "'"), 0.001);
        // After reloading, the grid lists the single stored cheque.
        tela.preencherGrid();
        assertEquals(1, tabela(tela).getRowCount());
    }

    /** "Transferência de Recursos por Faixa de Cheques" reads the recurso of a cheque made in Tesouraria › "Pagamentos por cheque". */
    @Test
    public void chequeEmitidoEntraNaTransferenciaPorFaixa() throws Exception {
        // Ficha 5 gets aplicação 01100000, which the cheque must store as its ID_RECURSO. The
        // account is marked as not a cash account.
        sql(acesso, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO) VALUES (5, '" + ORGAO + "', " + ANO + ", '01100000')",
                "UPDATE CONTABIL_CONTA SET CAIXA = 'N' WHERE ID_CONTA = 91 AND ID_ORGAO = '" + ORGAO + "'");
        PagamentoChequePanel tela = new PagamentoChequePanel(acesso, null);
        tela.inserir();
        PagamentoChequePanel.Formulario form = formulario(tela, PagamentoChequePanel.Formulario.class);
        form.comboContas.setSelectedIndex(0);
        form.campoNumero.setText("850002");
        form.campoEmpenho.setText("71");
        form.campoValor.setText("800,00");
        assertTrue(String.valueOf(form.getUltimaMsgErro()), form.aplicar());
        // The stored recurso is compared after trimming.
        assertEquals("01100000", String.valueOf(valor(acesso, "SELECT ID_RECURSO FROM CONTABIL_CHEQUE WHERE NUMERO = '850002' AND ID_ORGAO = '" + ORGAO + "'")).trim());

        // The dialog is built with an empty string as its second argument.
        ChequeTransferDialog transferencia = new ChequeTransferDialog(acesso, "");
        javax.swing.JComboBox<?> contas = campo(transferencia, ChequeTransferDialog.class, "comboConta");
        contas.setSelectedIndex(0);
        // The range starts and ends at the same cheque, so it holds only 850002.
        for (String nome : new String[] {"campoChequeInicial", "campoChequeFinal"}) {
            ((javax.swing.JTextField) campo(transferencia, ChequeTransferDialog.class, nome)).setText("850002");
        }
        // The test passes if transferir completes without an exception. No assertion follows.
        transferencia.transferir();
        transferencia.dispose();
    }

    /** A transferência por faixa de cheques guarda o cheque da faixa, que a checagem de transferência já feita procura. */
    @Test
    public void transferenciaPorFaixaGuardaOCheque() throws Exception {
        // Clears the transfers and the recurso link, gives ficha 5 and account 91 the recurso
        // 01109907, and stores cheque 990703 directly with that recurso.
        sql(acesso, "DELETE FROM CONTABIL_TRANSF_RECURSO WHERE ID_ORGAO = '" + ORGAO + "'", "DELETE FROM CONTABIL_CONTA_RECURSO WHERE ID_RECURSO = '01109907'",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO) VALUES (5, '" + ORGAO + "', " + ANO + ", '01109907')",
                "INSERT INTO CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO) VALUES (91, '" + ORGAO + "', '01109907')",
                "UPDATE CONTABIL_CONTA SET CAIXA = 'N' WHERE ID_CONTA = 91 AND ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_CHEQUE (ID_CHEQUE, ID_ORGAO, NUMERO, ID_REGEMPENHO, ID_CONTA, ID_RECURSO, VALOR, VL_RETENCAO, VARIOS_POR_EMPENHO, DATA) VALUES (990703, '"
                + ORGAO + "', '850003', 990701, 91, '01109907', 800, 50, 'N', CURRENT_DATE)");
        ChequeTransferDialog transferencia = new ChequeTransferDialog(acesso, "");
        ((javax.swing.JComboBox<?>) campo(transferencia, ChequeTransferDialog.class, "comboConta")).setSelectedIndex(0);
        for (String nome : new String[] {"campoChequeInicial", "campoChequeFinal"}) {
            ((javax.swing.JTextField) campo(transferencia, ChequeTransferDialog.class, nome)).setText("850003");
        }
        // transferir runs through testsupport's responder, which is given Window::dispose.
        testsupport.JanelasTeste.responder(transferencia::transferir, java.awt.Window::dispose);
        transferencia.dispose();
        // The stored transfer must point to cheque 990703. The captured messages go into the
        // failure text.
        assertEquals(mensagens.toString(), 990703, valor(acesso, "SELECT ID_CHEQUE FROM CONTABIL_TRANSF_RECURSO WHERE ID_ORGAO = '" + ORGAO + "'"));
    }

    /** "Relação de cheques" de restos a pagar lista o cheque de um empenho de resto. */
    @Test
    public void relacaoDeChequesDeRestoAPagar() throws Exception {
        // A restos a pagar empenho (type EMR, previous year, registry 990702), which cheque 850010
        // is then stored for.
        empenho(acesso, 990702, 72, "EMR", ANO - 1, 500);
        sql(acesso, "INSERT INTO CONTABIL_CHEQUE (ID_CHEQUE, ID_ORGAO, NUMERO, ID_REGEMPENHO, ID_CONTA, VALOR, VL_RETENCAO, DATA) VALUES (990702, '"
                + ORGAO + "', '850010', 990702, 91, 500, 0, CURRENT_DATE)");
        ChequeFilterDialog2 filtro = new ChequeFilterDialog2(null, acesso, 1);
        ((javax.swing.JComboBox<?>) campo(filtro, ChequeFilterDialog2.class, "comboTipoEmpenho")).setSelectedIndex(3);
        // F6 prints the list. Its text is read from the print window opened and must contain the
        // cheque number.
        filtro.eventoF6();
        String texto = testsupport.TextoRelatorio.texto(testsupport.JanelasTeste.impressaoAberta());
        assertTrue(texto, texto.contains("850010"));
    }

    /** The layouts grid opens the layout form with the órgão quoted, as the form reads it into its SQL. */
    @Test
    public void layoutDeCheque() throws Exception {
        // A layout with USAR_CANHOTO 'S', which the opened form must show as checked.
        sql(acesso, "INSERT INTO CONTABIL_CHEQUE_LAYOUT (ID_LAYOUT, ID_ORGAO, NOME, ID_BANCO, USAR_CANHOTO) VALUES (9907, '" + ORGAO + "', 'LAYOUT TESTE', '990', 'S')");
        LayoutCheques tela = new LayoutCheques(acesso, null);
        javax.swing.JTable grid = tabela(tela);
        int linha = -1;
        // Finds the row whose column 1 holds the layout name, keeping the last match. If no row
        // matches, linha stays -1 and the selection below throws.
        for (int i = 0; i < grid.getRowCount(); i++) {
            if ("LAYOUT TESTE".equals(grid.getValueAt(i, 1))) {
                linha = i;
            }
        }
        grid.setRowSelectionInterval(linha, linha);
        // alterar opens the form for the selected row inside the screen.
        tela.alterar();
        CadastroLayoutCheque form = formulario(tela, CadastroLayoutCheque.class);
        assertTrue(((javax.swing.JCheckBox) campo(form, CadastroLayoutCheque.class, "checkUsarCanhoto")).isSelected());
    }

    /**
     * Writes the text in ISO-8859-1 to a temporary file that is removed when the JVM exits.
     */
    private static File arquivo(String texto) throws Exception {
        File f = File.createTempFile("extrato", ".txt");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(texto.getBytes(StandardCharsets.ISO_8859_1));
        }
        return f;
    }

    /** Both statement layouts give the cheques paid by the bank; credits and lines without a cheque are not valid. */
    @Test
    public void leituraDeExtrato() throws Exception {
        // An OFX statement with a CHECK debit of 150.25 for cheque 000851 and a credit of 90.00
        // that has no cheque number.
        File ofx = arquivo("OFXHEADER:100\n<OFX><BANKMSGSRSV1><STMTTRNRS><STMTRS><BANKACCTFROM><BANKID>001<BRANCHID>1234-5<ACCTID>6789-0\n"
                + "</BANKACCTFROM><BANKTRANLIST>\n<STMTTRN><TRNTYPE>CHECK<DTPOSTED>20261203120000[-3:BRT]<TRNAMT>-150.25<CHECKNUM>000851</STMTTRN>\n"
                + "<STMTTRN><TRNTYPE>CREDIT<DTPOSTED>20261204<TRNAMT>90.00<FITID>77</STMTTRN>\n</BANKTRANLIST></STMTRS></STMTTRNRS></BANKMSGSRSV1></OFX>\n");
        List<StatementReader.StatementEntry> l = new QuickenReader(ofx.getPath()).lerLancamentos();
        // Both transactions come back, the credit included.
        assertEquals(2, l.size());
        assertEquals("1234-5", l.get(0).agencia);
        assertEquals("6789-0", l.get(0).conta);
        // Leading zeros are dropped (000851 becomes 851) and the debit's sign is removed (-150.25
        // becomes 150.25).
        assertEquals("851", l.get(0).numeroCheque);
        assertEquals(150.25, l.get(0).valor, 0.001);
        // DTPOSTED 20261203120000 comes back as 03/12/2026.
        assertEquals("03/12/2026", componente.Util.parseSqlToBrDate(l.get(0).data));
        assertTrue(l.get(0).valido);
        // The credit is returned but marked invalid.
        assertFalse(l.get(1).valido);

        // A semicolon-separated statement with a heading, a cleared cheque, a deposit without a
        // cheque number and a balance line without a date.
        File csv = arquivo("EXTRATO DE CONTA CORRENTE\n1234-5;6789-0;03/12/2026;000852;CHEQUE COMPENSADO;-1.200,50\n"
                + "1234-5;6789-0;04/12/2026;;DEPOSITO;300,00\n1234-5;6789-0;;;SALDO;5.000,00\n");
        l = new FinanceManagerReader(csv.getPath()).lerLancamentos();
        // Two entries come back.
        assertEquals(2, l.size());
        assertEquals("852", l.get(0).numeroCheque);
        // The Brazilian-format amount -1.200,50 becomes 1200.50.
        assertEquals(1200.50, l.get(0).valor, 0.001);
        assertTrue(l.get(0).valido);
        // The second entry is marked invalid.
        assertFalse(l.get(1).valido);
    }

    /** "Compensação de Cheques": a compensação incluída guarda a data digitada. */
    @Test
    public void compensacaoGuardaAData() throws Exception {
        // Clears the órgão's compensations and marks every one of its accounts as not a cash
        // account.
        sql(acesso, "DELETE FROM CONTABIL_COMPENSADO WHERE ID_ORGAO = '" + ORGAO + "'", "UPDATE CONTABIL_CONTA SET CAIXA = 'N' WHERE ID_ORGAO = '" + ORGAO + "'");
        CompensacaoCheque form = new CompensacaoCheque(acesso, null);
        ((javax.swing.JComboBox) campo(form, CompensacaoCheque.class, "comboConta")).setSelectedIndex(0);
        ((javax.swing.JTextField) campo(form, CompensacaoCheque.class, "campoDia")).setText("10");
        ((javax.swing.JTextField) campo(form, CompensacaoCheque.class, "campoCheque")).setText("850009");
        ((javax.swing.JTextField) campo(form, CompensacaoCheque.class, "campoValor")).setText("100,00");
        boolean salvo = form.aplicar();
        assertTrue(mensagens + " " + form.getUltimaMsgErro(), salvo);
        // The expected date combines the current year, the session month and the typed day 10.
        assertEquals(java.sql.Date.valueOf(ANO + "-" + contabil.AccountingDialogs.PeriodKey.month + "-10"),
                valor(acesso, "SELECT DATA FROM CONTABIL_COMPENSADO WHERE ID_ORGAO = '" + ORGAO + "' AND CHEQUE = '850009'"));
    }
}
