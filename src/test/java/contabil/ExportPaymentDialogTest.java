/*
 * Tests ExportPaymentDialog's fixed-width payment file and RetentionExportDialog's retention file
 * for órgão 990744 in 2044. prepararDados clears old rows, then builds one supplier, one despesa,
 * commitment 45 of 500.00 with purchase 77, a liquidation with document "NF 10", a payment of
 * 450.00 net on 2044-03-15 and a retention of 50.00, and finally sets the session in
 * AccountingDialogs. The payment tests fill the dialog's private date and path fields by
 * reflection. The retention test opens its dialog through the main window's menu. limpar runs
 * before setup and after every test.
 */
package contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import comum.modelo.FrmPrincipal;

import contabil.menu.MenuTelas;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;

public class ExportPaymentDialogTest {

    private static final String ORGAO = "990744";
    private static final int ANO = 2044;

    private Acesso acesso;

    @Before
    public void prepararDados() throws Exception {
        acesso = BancoTeste.acesso();
        limpar();
        // The CPF, name and bank account appear padded, unchanged, in the exported payment line.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, CPF_CNPJ, NOME, BANCO_CONTA, ID_ORGAO) VALUES (?, ?, ?, ?, ?)",
                99074401, "111.444.777-35", "FORNECEDOR PAGO", "1234-5", ORGAO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 99074401, "3390300001", "COMBUSTIVEIS");
        // The expected line's "0000045000" and "0000077" fields carry this commitment 45 and
        // purchase 77.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_SUBELEMENTO, VALOR, ID_COMPRA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                99074401, 45, 0, "EMO", ANO, ORGAO, 99074401, 99074401, new java.math.BigDecimal("500.00"), 77);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                99074401, 99074401, "NF 10", ORGAO, ANO);
        // 450.00 net plus the 50.00 retention make up the 500.00 commitment, and all three amounts
        // appear in the line.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, ANULACAO, VL_LIQUIDO, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?)",
                99074401, 99074401, java.sql.Date.valueOf("2044-03-15"), "N", new java.math.BigDecimal("450.00"), ORGAO, ANO);
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, VALOR, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                99074401, 99074401, new java.math.BigDecimal("50.00"), ORGAO, ANO);
        AccountingDialogs.exercicio = ANO;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
    }

    @After
    public void limpar() throws Exception {
        // Retentions, payments and liquidations go before the commitments they point to, and
        // commitments before the suppliers.
        for (String tabela : new String[] {"CONTABIL_RETENCAO", "CONTABIL_PAGAMENTO", "CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "FORNECEDOR", "CONTABIL_FICHA_EXTRA"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // Removed every time, though only the retention test inserts these accounts.
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (?, ?)", 99074401, 99074402);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", 99074401);
    }

    @Test
    public void exportaOsPagamentosDoPeriodo() throws Exception {
        final File arquivo = new File(Files.createTempDirectory("pagamentos").toFile(), "pagamentos.txt");
        final ExportPaymentDialog dialogo = dialogo(arquivo);
        assertEquals("Pagamentos exportados!", JanelasTeste.mensagemDe(new Runnable() {
            public void run() {
                dialogo.exportPayments();
            }
        }));
        dialogo.dispose();
        // The file must hold exactly this one line. Text fields are left-justified with %-Ns,
        // amounts are zero-padded to 16 characters with a comma decimal, and the date 2044-03-15
        // is written as 15032044.
        assertEquals(Arrays.asList("000000" + ANO + "0000045000" + "0000077" + "15032044" + String.format("%-20s", "NF 10")
                + "0000000000500,00" + "0000000000450,00" + "0000000000050,00" + String.format("%-18s", "111.444.777-35")
                + String.format("%-60s", "FORNECEDOR PAGO") + String.format("%-25s", "1234-5") + "000000"),
                Files.readAllLines(arquivo.toPath(), Charset.defaultCharset()));
    }

    @Test
    public void pastaInexistenteNaoGeraArquivo() throws Exception {
        File arquivo = new File(new File(Files.createTempDirectory("pagamentos").toFile(), "nao-existe"), "pagamentos.txt");
        ExportPaymentDialog dialogo = dialogo(arquivo);
        // The failure is reported by message prefix only, and no file is left behind.
        assertTrue(JanelasTeste.mensagemDe(dialogo::exportPayments).startsWith("Erro ao exportar pagamentos"));
        dialogo.dispose();
        assertFalse(arquivo.exists());
    }

    /**
     * Exportação › Exportar Retenções, from the main window: one line for each supplier and month
     * with retentions (none for the supplier without), with the month's settled value, the
     * retentions of the 'O' fichas and those of the 'E' fichas.
     */
    @Test
    public void exportaAsRetencoesPorFornecedorEMes() throws Exception {
        // Gives the first liquidation a March date and 500.00, the settled value expected on the
        // first supplier's line.
        executar("UPDATE CONTABIL_LIQUIDACAO SET DATA = ?, VALOR = ? WHERE ID_LIQUIDACAO = ?", java.sql.Date.valueOf("2044-03-15"), new java.math.BigDecimal("500.00"), 99074401);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, CPF_CNPJ, NOME, PIS, ID_ORGAO) VALUES (?, ?, ?, ?, ?)", 99074402, "22333444000155", "FORNECEDOR RETIDO", "12345678901", ORGAO);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, CPF_CNPJ, NOME, ID_ORGAO) VALUES (?, ?, ?, ?)", 99074403, "333.444.555-66", "FORNECEDOR SEM RETENCAO", ORGAO);
        // For i = 99074402 and 99074403: commitments numbered 2 and 3 (i - 99074400), each 300.00
        // and liquidated in full on 2044-04-10.
        for (int i = 99074402; i <= 99074403; i++) {
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VALOR) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    i, i - 99074400, 0, "EMO", ANO, ORGAO, i, new java.math.BigDecimal("300.00"));
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?)",
                    i, i, java.sql.Date.valueOf("2044-04-10"), new java.math.BigDecimal("300.00"), ORGAO, ANO);
        }
        // Ficha 901 is type 'O' on one account and ficha 902 is type 'E' on the other.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO) VALUES (?, ?)", 99074401, "411210300");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO) VALUES (?, ?)", 99074402, "218810102");
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, ID_REGPLANO) VALUES (?, ?, ?, ?, ?)", 901, ORGAO, ANO, "O", 99074401);
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, ID_REGPLANO) VALUES (?, ?, ?, ?, ?)", 902, ORGAO, ANO, "E", 99074402);
        // The first commitment now has 50.00 on 'O' and 20.00 on 'E'. The second has 30.00 on 'O',
        // and the third has none, so its supplier gets no line.
        executar("UPDATE CONTABIL_RETENCAO SET ID_EXTRA = ?, TIPO_FICHA = ? WHERE ID_RETENCAO = ?", 901, "O", 99074401);
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, VALOR, ID_ORGAO, ID_EXERCICIO, ID_EXTRA, TIPO_FICHA) VALUES (?, ?, ?, ?, ?, ?, ?)",
                99074402, 99074401, new java.math.BigDecimal("20.00"), ORGAO, ANO, 902, "E");
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, VALOR, ID_ORGAO, ID_EXERCICIO, ID_EXTRA, TIPO_FICHA) VALUES (?, ?, ?, ?, ?, ?, ?)",
                99074403, 99074402, new java.math.BigDecimal("30.00"), ORGAO, ANO, 901, "O");

        AccountingDialogs.RefData.login = "ADMIN";
        final FrmPrincipal[] janela = new FrmPrincipal[1];
        // The main window and its menus are built on the event thread; the array carries the
        // window out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            janela[0] = new FrmPrincipal(acesso, null);
            MenuTelas.adicionarMenus(janela[0], acesso);
        });
        try {
            for (int i = 0; i < janela[0].getJMenuBar().getMenuCount(); i++) {
                JMenu menu = janela[0].getJMenuBar().getMenu(i);
                // getMenu returns null when the menu bar's component at that index is not a JMenu,
                // so such entries are skipped.
                for (Component item : menu == null ? new Component[0] : menu.getMenuComponents()) {
                    if (item instanceof JMenuItem && "Exportar Retenções".equals(((JMenuItem) item).getText())) {
                        // invokeLater returns at once, so the test thread is not held while the
                        // menu item's action opens the dialog.
                        SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
                    }
                }
            }
            RetentionExportDialog dialogo = null;
            // Polls up to 50 times at 100 ms, about 5 s. If the dialog never shows, dialogo stays
            // null and the next field access fails.
            for (int i = 0; i < 50 && dialogo == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof RetentionExportDialog && w.isShowing()) {
                        dialogo = (RetentionExportDialog) w;
                    }
                }
            }
            File pasta = Files.createTempDirectory("retencoes").toFile();
            ((JTextField) campo(dialogo, "pathField")).setText(pasta.getPath());
            assertEquals("CONCLUIDO COM SUCESSO", JanelasTeste.mensagemDe(((JButton) campo(dialogo, "exportButton"))::doClick));
            dialogo.dispose();
            List<String> linhas = Files.readAllLines(new File(pasta, "retencao.txt").toPath(), Charset.defaultCharset());
            // Column widths are 16, 65, 19, 19, 19, 18 and 18. Supplier 1 has no PIS, 500.0
            // settled, 50.0 on 'O' and 20.0 on 'E' in month 3. Supplier 2 has PIS 12345678901,
            // 300.0 settled, 30.0 on 'O' and 0.0 on 'E' in month 4.
            assertEquals(Arrays.asList(String.format("%-16s%-65s%19s%19s%19s%18s%18s", "111.444.777-35", "FORNECEDOR PAGO", "", "500.0", "50.0", "20.0", "3"),
                    String.format("%-16s%-65s%19s%19s%19s%18s%18s", "22333444000155", "FORNECEDOR RETIDO", "12345678901", "300.0", "30.0", "0.0", "4")),
                    linhas.subList(1, linhas.size()));
        } finally {
            // The main window is disposed even when an assertion fails.
            janela[0].dispose();
        }
    }

    private ExportPaymentDialog dialogo(File arquivo) throws Exception {
        // The dates cover March 2044, which includes the 2044-03-15 payment.
        ExportPaymentDialog dialogo = new ExportPaymentDialog(acesso);
        ((JTextField) campo(dialogo, "startDateField")).setText("01/03/2044");
        ((JTextField) campo(dialogo, "endDateField")).setText("31/03/2044");
        ((JTextField) campo(dialogo, "pathField")).setText(arquivo.getPath());
        return dialogo;
    }

    private static Object campo(Object dono, String nome) throws Exception {
        // Only fields declared on the dialog's own class are found.
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }

    private void executar(String sql, Object... valores) throws Exception {
        // Reuses acesso's shared connection; only the statement is closed.
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        try {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
