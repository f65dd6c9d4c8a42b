/*
 * Checks that the OBN 601 export writes one payment line for each order item, carrying that item's
 * OB number, the orders' date and the item's net value. It also checks that the export refuses a
 * beneficiary without bank data, and that a bank return built from the exported file settles the
 * orders through BaixaOpFebrabanDialog. ordens seeds two orders and five items on top of the data
 * that DadosLiquidacao.iniciar resets. responder drives a screen's modal dialogs from a second
 * thread by polling the open windows on the Swing thread. baixarRetorno turns an exported file
 * into a return, then loads and settles it through responder.
 */
package contabil.baixa.ordem;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;
import componente.EddyNumericField;

import contabil.febraban.OrdemPagamentoExportDialog;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The OBN 601 files of the payment orders, "Arquivo OP - OBN 601(BB)" and "Arquivo OP - OBN 601",
 * read at the columns the bank's return is read, and that return settled by Baixa de OP - FEBRABAN
 * (BaixaOpFebrabanDialog). A beneficiary without bank account is refused and nothing is flagged.
 */
public class GeradorArquivoObnBbTest {

    /** The orders' date, as the files write it (ddMMyyyy). */
    public static final String DATA_OP = "2103" + ANO;

    /**
     * Stops the message-closing timer that iniciar starts, so it does not keep closing dialogs
     * after the test.
     */
    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /**
     * OP 1 (21/03, conta 91) of empenho 11, gross 1.500,00 / net 1.350,00, and empenho 12,
     * 2.750,50; OP 2 of three items, 720,00 (gross 800,00) / 640,25 / 100,00 net. The account has
     * balance and the cash is open that day.
     */
    public static void ordens(Acesso acesso) throws Exception {
        // The account is created with a zero deposit. The balance the orders draw on comes from
        // the CONTABIL_DIARIO debit of 10000 on plan entry 990901, which the next statements give
        // to the órgão's account.
        conta(acesso, 0);
        // A SQL date literal for 21 March of the current year, the same day DATA_OP writes as
        // ddMMyyyy.
        String data = "'" + ANO + "-03-21'";
        sql(acesso, "UPDATE CONTABIL_BANCO SET COD_BANCO = '1', COD_CONVENIO_FEBRABAN = '123456' WHERE ID_BANCO = '990'",
                "UPDATE CONTABIL_CONTA SET AGENCIA = '1234', DIGITO_AGENCIA = '5', NUMERO = '11111', DIGITO_CONTA = '1', ID_REGPLANO = 990901 WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_DIARIO (ID_DEVEDORA, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (990901, '" + ORGAO + "', " + ANO + ", 10000)",
                "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CNPJ, ENDERECO, NUMERO, CIDADE, CEP, ESTADO) VALUES ('" + ORGAO
                + "', 'PREFEITURA TESTE', '12.345.678/0001-90', 'RUA A', '10', 'CIDADE', '12345-678', 'SP')",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO) VALUES (5, '" + ORGAO + "', " + ANO + ")",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (990501, '" + ORGAO + "', " + ANO + ", " + data + ")");
        // Each row is {order, empenho, gross, net}. The third value becomes the empenho's value
        // and the item's VL_RETENCAO, and the fourth becomes the item's VALOR. For example, {1,
        // 11, 1500, 1350} gives order 1 an item of empenho 11 with VALOR 1350.
        double[][] itens = {{1, 11, 1500, 1350}, {1, 12, 2750.50, 2750.50}, {2, 21, 800, 720}, {2, 22, 640.25, 640.25}, {2, 23, 100, 100}};
        // Both orders have the same date and account 91, and start unsettled with BAIXADO 'N'.
        for (int op = 1; op <= 2; op++) {
            sql(acesso, "INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA, BAIXADO) VALUES (" + op + ", " + ANO + ", '" + ORGAO + "', " + data + ", 91, 'N')");
        }
        for (double[] item : itens) {
            // The registry id is 990800 plus the empenho number, so empenho 11 becomes 990811.
            // That is the id conferirBaixa and the concurrent-numbering test query.
            empenho(acesso, 990800 + (int) item[1], (int) item[1], "EMO", ANO, item[2]);
            sql(acesso, "INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, TIPO_DESPESA, VALOR, VL_RETENCAO, ID_RECURSO) VALUES ("
                    + (int) item[0] + ", " + ANO + ", '" + ORGAO + "', " + (990800 + (int) item[1]) + ", 'EMO', " + item[3] + ", " + item[2] + ", '011100000')");
        }
    }

    /**
     * Runs a step of a screen in its own thread as the user answers it: yes to its questions, the
     * folder in its file choosers. Returns the messages it showed.
     */
    public static List<String> responder(Runnable passo, File pasta) throws Exception {
        // The shared closer is stopped first. Otherwise it could dispose an option pane before
        // this loop records and answers it, and the message would be missing from the returned
        // list.
        terminar();
        List<String> vistas = new ArrayList<String>();
        Thread execucao = new Thread(passo);
        execucao.start();
        // Runs until the step's thread ends, inspecting all windows on the Swing thread each
        // round.
        while (execucao.isAlive()) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // Only a showing dialog whose first content component is a file chooser or an
                    // option pane is handled. Any other window is left alone.
                    Component c = w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                            ? ((JDialog) w).getContentPane().getComponent(0) : null;
                    // The chooser receives the given folder and is approved as if the user had
                    // confirmed it. baixarRetorno passes null because its step opens no chooser.
                    if (c instanceof JFileChooser) {
                        ((JFileChooser) c).setSelectedFile(pasta);
                        ((JFileChooser) c).approveSelection();
                    } else if (c instanceof JOptionPane) {
                        // The message is recorded before the pane is answered with YES and its
                        // dialog is disposed. Disposing the dialog lets the step thread continue
                        // past the call that showed it.
                        vistas.add(String.valueOf(((JOptionPane) c).getMessage()));
                        ((JOptionPane) c).setValue(JOptionPane.YES_OPTION);
                        w.dispose();
                    }
                }
            });
            // Waits at most 200 ms, so open dialogs are polled about five times a second until the
            // step ends.
            execucao.join(200);
        }
        // Messages come back in the order their dialogs were found.
        return vistas;
    }

    /** The bank's return of the file (code 00 on each payment), loaded and settled by Baixa de OP - FEBRABAN (after Limpar with limpar). */
    private static List<String> baixarRetorno(Acesso acesso, File arquivo, boolean limpar) throws Exception {
        // The return copies the exported file line by line with CRLF endings. Each payment detail
        // line (those starting with "2") keeps its characters 0–340 and 343 onward, and has "00"
        // written in the two characters between.
        StringBuilder retorno = new StringBuilder();
        for (String linha : Files.readAllLines(arquivo.toPath(), StandardCharsets.ISO_8859_1)) {
            retorno.append(linha.startsWith("2") ? linha.substring(0, 341) + "00" + linha.substring(343) : linha).append("\r\n");
        }
        // The return is written next to the export with an RET prefix, in the same ISO-8859-1
        // encoding the export was read with.
        File arquivoRetorno = new File(arquivo.getParentFile(), "RET" + arquivo.getName());
        Files.write(arquivoRetorno.toPath(), retorno.toString().getBytes(StandardCharsets.ISO_8859_1));
        BaixaOpFebrabanDialog baixa = new BaixaOpFebrabanDialog(null, acesso);
        // loadFile is private, so it is reached by reflection.
        Method carregar = BaixaOpFebrabanDialog.class.getDeclaredMethod("loadFile", File.class);
        carregar.setAccessible(true);
        // Loading, the optional Limpar click and F7 all run inside responder's thread, so any
        // question or message they show is answered and recorded.
        return responder(() -> {
            try {
                carregar.invoke(baixa, arquivoRetorno);
                if (limpar) {
                    ((JButton) campo(baixa, BaixaOpFebrabanDialog.class, "clearButton")).doClick();
                }
            } catch (Exception e) {
                // Reflection throws checked exceptions, which a Runnable cannot. If loading fails,
                // F7 is never reached.
                throw new RuntimeException(e);
            }
            // F7 settles whatever payments remain loaded. After Limpar, that is none.
            baixa.eventoF7();
        }, null);
    }

    /** Each payment line carries its item's OB number, the order's date and the item's net value. */
    private static void conferirPagamentos(Acesso acesso, List<String> linhas, double... liquidos) throws Exception {
        // Expects a header, one detail line for each net value, and a trailer. Five values mean
        // seven lines.
        assertEquals(liquidos.length + 2, linhas.size());
        assertEquals("00000000000000000000000000000000000", linhas.get(0).substring(0, 35));
        double[] valores = new double[liquidos.length];
        for (int i = 0; i < liquidos.length; i++) {
            String detalhe = linhas.get(i + 1);
            // Each detail line is 350 characters long. The OB number sits in columns 33–38, the
            // date in 39–46 and the value in cents in 63–79, so "00000000000135000" reads as
            // 1350.00.
            assertEquals(350, detalhe.length());
            assertEquals("2", detalhe.substring(0, 1));
            assertEquals(DATA_OP, detalhe.substring(39, 47));
            valores[i] = Double.parseDouble(detalhe.substring(63, 80)) / 100;
            // The OB number on the line finds its own item, whose VALOR must equal the value
            // written on that line.
            assertEquals(valores[i], numero(acesso, "SELECT VALOR FROM CONTABIL_ORDEM_ITEM WHERE ID_OB_OBN = " + Integer.parseInt(detalhe.substring(33, 39))
                    + " AND ID_ORGAO = '" + ORGAO + "'"), 0.001);
        }
        // Both arrays are sorted before comparing, so the check does not depend on the order of
        // the detail lines.
        java.util.Arrays.sort(valores);
        java.util.Arrays.sort(liquidos);
        assertArrayEquals(liquidos, valores, 0.001);
        // The last line is the trailer, of type 9.
        assertEquals("9", linhas.get(linhas.size() - 1).substring(0, 1));
    }

    /** The orders settled: empenho 11 paid gross 1.500,00, net 1.350,00, on the orders' date. */
    public static void conferirBaixa(Acesso acesso, List<String> mensagens, int... ordens) throws Exception {
        // The recorded messages are put in the failure text so an unexpected message shows up.
        assertTrue(mensagens.toString(), mensagens.contains("Baixa efetuada por sucesso!"));
        // Requires the payment of empenho 990811 with gross 1500 and retention 150, on 21 March
        // and account 91, to carry net 1350. numero returns 0 when there is no row, so a missing
        // payment fails here too.
        assertEquals(1350, numero(acesso, "SELECT VL_LIQUIDO FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 990811 AND VALOR = 1500 AND VL_RETENCAO = 150"
                + " AND DATA = '" + ANO + "-03-21' AND ID_CONTA = 91"), 0.001);
        for (int op : ordens) {
            // Each listed order must be flagged as settled ('S').
            assertEquals("S", valor(acesso, "SELECT BAIXADO FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = " + op + " AND ID_ORGAO = '" + ORGAO + "'"));
        }
    }

    @Test
    public void gravaArquivoObnBbEBaixaSeuRetorno() throws Exception {
        Acesso acesso = iniciar();
        ordens(acesso);
        File pasta = Files.createTempDirectory("obn").toFile();
        GeradorArquivoObnBb gerador = new GeradorArquivoObnBb(null, acesso, 1);
        try {
            // At this point supplier 77 has no bank data, so the export must throw and name the
            // supplier.
            gerador.exportar(pasta, 1, 2);
            fail("favorecido sem conta bancária");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("FORNECEDOR TESTE"));
        }
        // The refused export leaves order 1 unflagged.
        assertNull(valor(acesso, "SELECT EXPORTADO_OBN601 FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 1 AND ID_ORGAO = '" + ORGAO + "'"));

        // Gives supplier 77 a bank, agency and account, so the export can go ahead.
        sql(acesso, "UPDATE FORNECEDOR SET FEBRABAN = '001', BANCO_AGENCIA = '4321-0', BANCO_CONTA = '98765-4', CPF_CNPJ = '12.345.678/0001-90' WHERE ID_ORGAO = '" + ORGAO + "'");
        File arquivo = gerador.exportar(pasta, 1, 2);
        List<String> linhas = Files.readAllLines(arquivo.toPath(), StandardCharsets.ISO_8859_1);
        conferirPagamentos(acesso, linhas, 1350, 2750.50, 720, 640.25, 100);
        // From column 80, the first line carries bank 001, agency 4321 and digit 0, then account
        // 98765 padded to ten digits, then digit 4.
        assertTrue(linhas.get(1).substring(80).startsWith("001" + "4321" + "0" + "0000098765" + "4"));
        assertEquals("S", valor(acesso, "SELECT EXPORTADO_OBN601 FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 2 AND ID_ORGAO = '" + ORGAO + "'"));
        // Exporting the same orders again yields no file, because both are now flagged as
        // exported.
        assertNull(gerador.exportar(pasta, 1, 2));
        conferirBaixa(acesso, baixarRetorno(acesso, arquivo, false), 1, 2);
    }

    /** Limpar discards the returns loaded: F7 then posts none of their payments. */
    @Test
    public void limparDescartaORetornoCarregado() throws Exception {
        Acesso acesso = iniciar();
        ordens(acesso);
        sql(acesso, "UPDATE FORNECEDOR SET FEBRABAN = '001', BANCO_AGENCIA = '4321-0', BANCO_CONTA = '98765-4', CPF_CNPJ = '12.345.678/0001-90' WHERE ID_ORGAO = '" + ORGAO + "'");
        // Exports order 1 alone, since the two numbers bound the range of orders, as the 1 to 2
        // export above covered both orders.
        File arquivo = new GeradorArquivoObnBb(null, acesso, 1).exportar(Files.createTempDirectory("obn").toFile(), 1, 1);
        baixarRetorno(acesso, arquivo, true);
        // After Limpar and F7, no payment exists for the órgão.
        assertEquals(0, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = '" + ORGAO + "'"), 0);
    }

    /** Two exports at the same time, each in its own transaction: the second numbers its item after the first one's. */
    @Test
    public void exportacoesAoMesmoTempoDaoNumerosDeObDiferentes() throws Exception {
        Acesso acesso = iniciar();
        ordens(acesso);
        // Each connection is its own transaction, standing for one of two simultaneous exports.
        try (java.sql.Connection uma = acesso.novaTransacao(); java.sql.Connection outra = acesso.novaTransacao()) {
            // The first transaction numbers the item of order 1 and stays open.
            int primeiro = contabil.febraban.ArquivoFebraban.numerarOb(uma, 1, 990811, ORGAO, ANO);
            int[] segundo = new int[1];
            Thread exportacao = new Thread(() -> {
                try {
                    segundo[0] = contabil.febraban.ArquivoFebraban.numerarOb(outra, 2, 990821, ORGAO, ANO);
                    outra.commit();
                } catch (java.sql.SQLException e) {
                    throw new RuntimeException(e);
                }
            });
            exportacao.start();
            // The second thread gets up to a second to start numbering while the first transaction
            // is still uncommitted, so the two overlap.
            exportacao.join(1000);
            uma.commit();
            // After the first commit, the second has up to ten seconds to finish before its number
            // is checked.
            exportacao.join(10000);
            // The numbers must be consecutive. For example, if the first gets 5, the second must
            // get 6.
            assertEquals(primeiro + 1, segundo[0]);
        }
    }

    /** "Arquivo OP - OBN 601": the order's file, exported as the user does, and its return settled. */
    @Test
    public void gravaArquivoObn601DaOrdemEBaixaSeuRetorno() throws Exception {
        Acesso acesso = iniciar();
        ordens(acesso);
        sql(acesso, "UPDATE FORNECEDOR SET FEBRABAN = '001', BANCO_AGENCIA = '4321-0', BANCO_CONTA = '98765-4', CPF_CNPJ = '12.345.678/0001-90' WHERE ID_ORGAO = '" + ORGAO + "'");
        // The dialogs' properties point to a fresh temporary file, so the test reads and writes
        // its settings there.
        contabil.AccountingDialogs.properties = new componente.Propriedades(File.createTempFile("acesso", ".ini").getPath());
        File pasta = Files.createTempDirectory("obn601").toFile();
        OrdemPagamentoExportDialog dialogo = new OrdemPagamentoExportDialog(null, acesso);
        ((EddyNumericField) campo(dialogo, OrdemPagamentoExportDialog.class, "ordemInicialField")).setText("1");
        ((EddyNumericField) campo(dialogo, OrdemPagamentoExportDialog.class, "ordemFinalField")).setText("1");
        // The click runs inside responder, which answers the folder chooser with pasta and any
        // question with yes.
        responder(((JButton) campo(dialogo, OrdemPagamentoExportDialog.class, "exportButton"))::doClick, pasta);
        File[] arquivos = pasta.listFiles();
        // Exporting order 1 alone must produce exactly one file in the new folder.
        assertEquals(1, arquivos.length);
        // The file holds order 1's two items, with net values 1350 and 2750.50.
        conferirPagamentos(acesso, Files.readAllLines(arquivos[0].toPath(), StandardCharsets.ISO_8859_1), 1350, 2750.50);
        conferirBaixa(acesso, baixarRetorno(acesso, arquivos[0], false), 1);
    }
}
