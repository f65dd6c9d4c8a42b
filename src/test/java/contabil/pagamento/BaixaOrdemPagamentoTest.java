/*
 * Drives the settlement of payment orders and resource transfers through their screens and
 * dialogs, and checks the payments, bank movements, journal entries and flags they write. There is
 * no @Before method: each test calls iniciar itself, then seeds rows with sql and with helpers
 * statically imported from DadosLiquidacao and GeradorArquivoObnBbTest. encerrar calls terminar
 * after each test. Private members are reached with campo or with reflection through
 * setAccessible. The FEBRABAN tests export the orders' 240-column file, turn each line into a
 * bank-return line with linhaDeRetorno, and feed that file to the settlement dialog, so export and
 * settlement are tested in one chain.
 */
package contabil.pagamento;

import static contabil.baixa.ordem.GeradorArquivoObnBbTest.*;
import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;
import componente.Propriedades;

import contabil.AccountingDialogs;
import contabil.febraban.OrdemPagamentoExportDialog;
import contabil.febrabanbaixa.FebrabanSettlementDialog;
import contabil.febrabanbaixa.GeradorArquivoFebraban;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import testsupport.JanelasTeste;

public class BaixaOrdemPagamentoTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /** A ordem lida pelo código de barras é baixada: paga o item pela conta da ordem e fica baixada. */
    @Test
    public void baixaOrdemPeloCodigoDeBarras() throws Exception {
        final Acesso acesso = iniciar();
        // The empenho is settled at 600. Order 95 pays it from account 91 with resource 011100000.
        // Its item has VALOR 550 and VL_RETENCAO 600, and the checks below expect the payment at
        // 600 and the bank movement at 550.
        conta(acesso, 5000);
        empenho(acesso, 990201, 9201, "EMO", ANO, 1000);
        liquidacao(acesso, 990201, 990201, 600);
        sql(acesso, "UPDATE CONTABIL_EMPENHO SET ADIANTAMENTO = 'N' WHERE ID_REGEMPENHO = 990201",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO) VALUES (5, '" + ORGAO + "', " + ANO + ")",
                "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '011100000'",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('011100000', 'TESOURO', 1)",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (990501, '" + ORGAO + "', " + ANO + ", CURRENT_DATE)",
                "INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_ORGAO, ID_EXERCICIO, ID_CONTA, ID_RECURSO, DATA, BAIXADO) VALUES (95, '" + ORGAO + "', " + ANO
                + ", 91, '011100000', CURRENT_DATE, 'N')",
                "INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_ORGAO, ID_EXERCICIO, ID_REGEMPENHO, TIPO_DESPESA, VALOR, VL_RETENCAO, ID_RECURSO) VALUES (95, '"
                + ORGAO + "', " + ANO + ", 990201, 'EMO', 550, 600, '011100000')");
        final TelaBaixaOrdemPagamento tela = new TelaBaixaOrdemPagamento(null, acesso);
        // usarCodigoBarras is the private checkbox that opens the barcode dialog watched for by
        // abrir.
        final JCheckBox codigoBarras = campo(tela, TelaBaixaOrdemPagamento.class, "usarCodigoBarras");
        Container dialogo = (Container) abrir(() -> {
            try {
                SwingUtilities.invokeAndWait(() -> {
                    codigoBarras.setSelected(true);
                    // setSelected alone sends no mouse event, so a MOUSE_CLICKED event is
                    // dispatched to the checkbox as well, on the event dispatch thread.
                    codigoBarras.dispatchEvent(new MouseEvent(codigoBarras, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "Código de barras da ordem de pagamento");
        // The code field is found by position: the second component of the dialog's first child.
        // Changing the dialog's layout breaks this lookup.
        final JTextField codigo = (JTextField) ((Container) dialogo.getComponent(0)).getComponent(1);
        // The code is posted without waiting, and the database is polled below for the result.
        SwingUtilities.invokeLater(() -> {
            // "0095" with leading zeros stands for order 95. The payment's document is expected as
            // "OP 095".
            codigo.setText("0095");
            codigo.postActionEvent();
        });
        Object id = null;
        // Polls every 100 ms for up to 50 tries, about 5 seconds. It stops early once the payment
        // exists and order 95 has BAIXADO 'S'.
        for (int i = 0; i < 50 && id == null; i++) {
            Thread.sleep(100);
            id = valor(acesso, "SELECT P.ID_PAGTO FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_ORDEM_PAGTO O ON O.ID_ORDEM = 95 AND O.ID_ORGAO = P.ID_ORGAO"
                    + " WHERE P.ID_REGEMPENHO = 990201 AND P.ID_CONTA = 91 AND P.VALOR = 600 AND P.DOCUMENTO = 'OP 095' AND O.BAIXADO = 'S'");
        }
        assertNotNull(mensagens.toString(), id);
        // The bank movement carries the item's 550, not the 600 payment.
        assertEquals(550, numero(acesso, "SELECT VALOR FROM CONTABIL_MOVIMENTO_BANCO WHERE ESPECIE = 'R' AND TIPO = 'PGO' AND ID_LANCTO = " + id), 0.001);
        // posted with the empenho, supplier and resource, as Recontabilização posts the payment
        assertEquals(1, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE TIPO = 'PGO' AND ID_REGEMPENHO = 990201 AND ID_FORNECEDOR = 77"
                + " AND ID_APLICACAO = '011100000' AND ID_RECURSO = '010000000' AND ID_LANCTO = " + id), 0.001);
        // After the settlement the barcode dialog is open again. abrir with a no-op action fetches
        // it, and the fourth component of its first child is clicked, which must close it and
        // leave the checkbox unchecked.
        Container outro = (Container) abrir(() -> { }, "Código de barras da ordem de pagamento");
        SwingUtilities.invokeLater(() -> ((javax.swing.AbstractButton) ((Container) outro.getComponent(0)).getComponent(3)).doClick());
        assertTrue(fechou("Código de barras da ordem de pagamento"));
        assertFalse(codigoBarras.isSelected());
    }

    /** A ordem lida no diálogo do código de barras avisa a seleção ao callback dado ao diálogo. */
    @Test
    public void leituraDaOrdemAvisaOCallbackDado() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        sql(acesso, "INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_ORGAO, ID_EXERCICIO, ID_CONTA, DATA) VALUES (98, '" + ORGAO + "', " + ANO + ", 91, CURRENT_DATE)");
        // A one-element array lets the lambda set a flag, since a captured local variable must be
        // effectively final.
        boolean[] avisado = new boolean[1];
        // selecionar reads "0098" as order 98. The assertion expects the Runnable passed to the
        // constructor to have run.
        new DialogoSelecao(acesso, new TelaBaixaOrdemPagamento(null, acesso), -1, () -> avisado[0] = true, null).selecionar("0098");
        assertTrue(avisado[0]);
    }

    /** "Refazer Transferências" da ordem: a transferência refeita leva o empenho uma vez, e os itens da anterior saem com ela. */
    @Test
    public void refazTransferenciasDaOrdemSemDobrarOsItens() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        empenho(acesso, 990202, 9202, "EMO", ANO, 2000);
        // The setup builds an existing transfer of order 97 from account 92 to 91. Its
        // ID_TRANSFERE is the current maximum plus 1, and it carries the empenho's 2000, so there
        // is a previous transfer to redo.
        sql(acesso, "DELETE FROM CONTABIL_TRANSF_RECURSO WHERE ID_ORGAO = '" + ORGAO + "'", "DELETE FROM CONTABIL_CONTA_RECURSO WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO) VALUES (5, '" + ORGAO + "', " + ANO + ", '011100000')",
                "INSERT INTO CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO) VALUES (92, '" + ORGAO + "', '011100000')",
                "INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_ORGAO, ID_EXERCICIO, ID_CONTA, ID_RECURSO, DATA) VALUES (97, '" + ORGAO + "', " + ANO + ", 91, '011100000', CURRENT_DATE)",
                "INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_ORGAO, ID_EXERCICIO, ID_REGEMPENHO, TIPO_DESPESA, VALOR, VL_RETENCAO) VALUES (97, '" + ORGAO + "', " + ANO
                + ", 990202, 'EMO', 2000, 2000)",
                "INSERT INTO CONTABIL_TRANSF_RECURSO (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, ID_ORDEM, DATA, ID_CONTA_ORIGEM, ID_CONTA_DESTINO) VALUES ("
                + "(SELECT COALESCE(MAX(ID_TRANSFERE), 0) + 1 FROM CONTABIL_TRANSF_RECURSO), " + ANO + ", '" + ORGAO + "', 97, CURRENT_DATE, 92, 91)",
                "INSERT INTO CONTABIL_TRANSF_RECURSO_ITEM (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, VALOR, VL_RETENCAO) "
                + "SELECT ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, 990202, 2000, 2000 FROM CONTABIL_TRANSF_RECURSO WHERE ID_ORGAO = '" + ORGAO + "'");
        // The anonymous Callback2 always reports order 97, and its close does nothing.
        OrdemPagtoPanel painel = new OrdemPagtoPanel(acesso, new OrdemPagtoPanel.Callback2() {
            public int getIdOrdem() {
                return 97;
            }

            public void close() {
            }
        }, ORGAO, 97);
        // Gives the panel a containing window.
        new javax.swing.JFrame().add(painel);
        // refazerTransferencias opens the "Transferência de Recursos" dialog, which is closed by
        // disposing its window on the event dispatch thread.
        Container dialogo = (Container) abrir(painel::refazerTransferencias, "Transferência de Recursos");
        SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(dialogo)::dispose);
        // A total of 2000 means the old items were removed and the empenho was added once. Doubled
        // items would give 4000.
        assertEquals(2000, numero(acesso, "SELECT SUM(VALOR) FROM CONTABIL_TRANSF_RECURSO_ITEM WHERE ID_ORGAO = '" + ORGAO + "'"), 0.001);
    }

    /** Uma ordem existente alterada é gravada, com BAIXADO 'N'. */
    @Test
    public void alteraOrdemGravaBaixado() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        sql(acesso, "INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_ORGAO, ID_EXERCICIO, ID_CONTA, DATA) VALUES (96, '" + ORGAO + "', " + ANO + ", 91, CURRENT_DATE)");
        // a chave como a listagem a entrega (getChaveSelecao)
        CadastroOrdemPagto form = new CadastroOrdemPagto(acesso, new String[]{"96", String.valueOf(ANO), ORGAO});
        // aplicar saves the existing order 96 loaded from the key. The failure message shows
        // mensagens and the form's last error.
        boolean salvo = form.aplicar();
        assertTrue(mensagens + " " + form.getUltimaMsgErro(), salvo);
        assertEquals("N", valor(acesso, "SELECT BAIXADO FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 96 AND ID_ORGAO = '" + ORGAO + "'"));
    }

    /**
     * "Arquivo OP - FEBRABAN": the orders' CNAB 240 file carries each item's net value and the
     * order's date in its segment A; the bank's return settles them by Baixa de Ordem de Pagamento
     * - FEBRABAN.
     */
    @Test
    public void arquivoFebrabanDasOrdensEBaixaDoRetorno() throws Exception {
        final Acesso acesso = iniciar();
        ordens(acesso);
        // Every supplier of the órgão gets bank code '001', branch, account and CPF/CNPJ, so each
        // item can go into the file.
        sql(acesso, "UPDATE FORNECEDOR SET FEBRABAN = '001', BANCO_AGENCIA = '4321-0', BANCO_CONTA = '98765-4', CPF_CNPJ = '12.345.678/0001-90', ID_TIPO = 1"
                + " WHERE ID_ORGAO = '" + ORGAO + "'");
        File pasta = Files.createTempDirectory("febraban").toFile();
        // Orders 1 to 2 are expected to produce a single file.
        List<File> arquivos = new GeradorArquivoFebraban(null, acesso).exportar(pasta, 1, 2);
        assertEquals(1, arquivos.size());
        List<Double> valores = new ArrayList<Double>();
        StringBuilder retorno = new StringBuilder();
        for (String linha : Files.readAllLines(arquivos.get(0).toPath(), StandardCharsets.ISO_8859_1)) {
            // Every line, headers included, must be exactly 240 characters.
            assertEquals(240, linha.length());
            // Index 7 holds the record type, where "3" is a detail line, and index 13 holds the
            // segment, where "A" is segment A. Only segment A lines are checked for date and
            // value.
            if (linha.substring(7, 8).equals("3") && linha.substring(13, 14).equals("A")) {
                assertEquals(DATA_OP, linha.substring(93, 101));
                assertEquals("0", linha.substring(79, 80));
                // Columns 119 to 134 hold the value in cents, 15 digits. For example,
                // "000000000064025" / 100 gives 640.25. Columns 80 to 93 hold the empenho id used
                // to look up the item.
                double valor = Double.parseDouble(linha.substring(119, 134)) / 100;
                assertEquals(numero(acesso, "SELECT VALOR FROM CONTABIL_ORDEM_ITEM WHERE ID_REGEMPENHO = " + Integer.parseInt(linha.substring(80, 93))), valor, 0.001);
                valores.add(valor);
            }
            retorno.append(linhaDeRetorno(linha)).append("\r\n");
        }
        // Sorting makes the check independent of the order of lines in the file.
        assertEquals(Arrays.asList(100.0, 640.25, 720.0, 1350.0, 2750.5), valores.stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertEquals("S", valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 2 AND ID_ORGAO = '" + ORGAO + "'"));
        // Order 2 is now marked exported, so a second export of orders 1 to 2 writes no file.
        assertTrue(new GeradorArquivoFebraban(null, acesso).exportar(pasta, 1, 2).isEmpty());

        // The return file is the exported file with each line passed through linhaDeRetorno.
        final File arquivoRetorno = new File(pasta, "RETORNO.txt");
        Files.write(arquivoRetorno.toPath(), retorno.toString().getBytes(StandardCharsets.ISO_8859_1));
        final FebrabanSettlementDialog baixa = new FebrabanSettlementDialog(null, acesso);
        // loadFile is private, so it is called through reflection.
        final Method carregar = FebrabanSettlementDialog.class.getDeclaredMethod("loadFile", File.class);
        carregar.setAccessible(true);
        final JButton efetuar = campo(baixa, FebrabanSettlementDialog.class, "settleButton");
        // responder runs the load and the settleButton click. Its result goes to conferirBaixa
        // together with the range 1 to 2.
        conferirBaixa(acesso, responder(() -> {
            try {
                carregar.invoke(baixa, arquivoRetorno);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            efetuar.doClick();
        }, null), 1, 2);
    }

    /** The bank's answer to a line of the file: the header as a return (2), each segment A paid on its own date and value (code 00). */
    private static String linhaDeRetorno(String linha) {
        // The header (type "0") is kept except for index 142, which is set to "2". The line stays
        // 240 characters.
        if (linha.substring(7, 8).equals("0")) {
            return linha.substring(0, 142) + "2" + linha.substring(143);
        } else if (linha.substring(7, 8).equals("3") && linha.substring(13, 14).equals("A")) {
            // Segment A keeps its first 154 characters. It then gets the line's own date (8) and
            // value (15), characters 177 to 230 (53), and "00" padded to 10. The total is 154 + 8
            // + 15 + 53 + 10 = 240.
            return linha.substring(0, 154) + linha.substring(93, 101) + linha.substring(119, 134) + linha.substring(177, 230) + "00        ";
        }
        // Any other record type is returned unchanged.
        return linha;
    }

    /** "Arquivo OP - FEBRABAN" de OP 1 a 3, a OP 3 sem itens: fica fora do arquivo e continua por exportar. */
    @Test
    public void ordemForaDoArquivoFebrabanFicaPorExportar() throws Exception {
        Acesso acesso = iniciar();
        ordens(acesso);
        sql(acesso, "UPDATE FORNECEDOR SET FEBRABAN = '001', BANCO_AGENCIA = '4321-0', BANCO_CONTA = '98765-4', CPF_CNPJ = '12.345.678/0001-90', ID_TIPO = 1"
                + " WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA, BAIXADO) VALUES (3, " + ANO + ", '" + ORGAO + "', CURRENT_DATE, 91, 'N')");
        // Exporting orders 1 to 3 still gives a single file. The checks below show order 2 marked
        // and order 3 left null.
        assertEquals(1, new GeradorArquivoFebraban(null, acesso).exportar(Files.createTempDirectory("febraban").toFile(), 1, 3).size());
        assertEquals("S", valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 2 AND ID_ORGAO = '" + ORGAO + "'"));
        assertNull(valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 3 AND ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Exportação FEBRABAN das ordens confirmada e a escolha da pasta cancelada: nenhuma ordem fica marcada como exportada. */
    @Test
    public void exportacaoDasOrdensCanceladaNaoAsMarca() throws Exception {
        Acesso acesso = iniciar();
        ordens(acesso);
        sql(acesso, "UPDATE FORNECEDOR SET FEBRABAN = '001', BANCO_AGENCIA = '4321-0', BANCO_CONTA = '98765-4' WHERE ID_ORGAO = '" + ORGAO + "'");
        terminar();
        // The dialog gets a properties file of its own: a new temporary .ini file.
        AccountingDialogs.properties = new Propriedades(File.createTempFile("acesso", ".ini").getPath());
        final OrdemPagamentoExportDialog dialogo = new OrdemPagamentoExportDialog(null, acesso);
        ((JTextField) campo(dialogo, OrdemPagamentoExportDialog.class, "ordemInicialField")).setText("1");
        ((JTextField) campo(dialogo, OrdemPagamentoExportDialog.class, "ordemFinalField")).setText("2");
        final Method exportar = OrdemPagamentoExportDialog.class.getDeclaredMethod("exportarArquivos");
        exportar.setAccessible(true);
        // The handlers are given in the order the windows are expected. The confirmation is
        // answered YES_OPTION, the folder chooser is cancelled, and any further window is
        // disposed.
        JanelasTeste.responder(() -> {
            try {
                exportar.invoke(dialogo);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, janela -> SwingUtilities.invokeLater(() -> {
            ((JOptionPane) ((JDialog) janela).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
            janela.dispose();
        }), janela -> SwingUtilities.invokeLater(((JFileChooser) ((JDialog) janela).getContentPane().getComponent(0))::cancelSelection), Window::dispose);
        // The chooser was cancelled, so order 1 keeps EXPORTADO_FEBRABAN null.
        assertNull(valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 1 AND ID_ORGAO = '" + ORGAO + "'"));
    }

    /** Baixa de Ordem de Pagamento - FEBRABAN: o retorno carregado e tirado com "Limpar" não paga nada na baixa. */
    @Test
    public void retornoLimpoNaoEntraNaBaixa() throws Exception {
        final Acesso acesso = iniciar();
        ordens(acesso);
        sql(acesso, "UPDATE FORNECEDOR SET FEBRABAN = '001', BANCO_AGENCIA = '4321-0', BANCO_CONTA = '98765-4', CPF_CNPJ = '12.345.678/0001-90', ID_TIPO = 1"
                + " WHERE ID_ORGAO = '" + ORGAO + "'");
        File arquivo = new GeradorArquivoFebraban(null, acesso).exportar(Files.createTempDirectory("febraban").toFile(), 1, 2).get(0);
        StringBuilder retorno = new StringBuilder();
        for (String linha : Files.readAllLines(arquivo.toPath(), StandardCharsets.ISO_8859_1)) {
            retorno.append(linhaDeRetorno(linha)).append("\r\n");
        }
        final File arquivoRetorno = new File(arquivo.getParentFile(), "RETORNO.txt");
        Files.write(arquivoRetorno.toPath(), retorno.toString().getBytes(StandardCharsets.ISO_8859_1));
        final FebrabanSettlementDialog baixa = new FebrabanSettlementDialog(null, acesso);
        final Method carregar = FebrabanSettlementDialog.class.getDeclaredMethod("loadFile", File.class);
        carregar.setAccessible(true);
        final JButton limpar = campo(baixa, FebrabanSettlementDialog.class, "clearButton");
        final JButton efetuar = campo(baixa, FebrabanSettlementDialog.class, "settleButton");
        // The file is loaded and then cleared before settleButton is clicked, all in one responder
        // run.
        responder(() -> {
            try {
                carregar.invoke(baixa, arquivoRetorno);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            limpar.doClick();
            efetuar.doClick();
        }, null);
        // Zero payments for the órgão shows the cleared return paid nothing.
        assertEquals(0, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = '" + ORGAO + "'"), 0);
    }

    /** A baixa da transferência de recurso lança os empenhos dos seus itens no histórico e baixa só a do órgão. */
    @Test
    public void baixaTransferenciaDeRecurso() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 1000);
        empenho(acesso, 990203, 9203, "EMO", ANO, 300);
        // %1$s fills ID_ORGAO, ID_ORIGEM and ID_DESTINO with the same órgão. The same transfer
        // 990, from account 91 to 92, is inserted for ORGAO and for 'OUTRO'.
        String transferencia = "INSERT INTO CONTABIL_TRANSF_RECURSO (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, DATA, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO, BAIXADO) "
                + "VALUES (990, " + ANO + ", '%1$s', CURRENT_DATE, '%1$s', 91, '%1$s', 92, 'N')";
        // Old rows are deleted so reruns start clean. The setup adds TRB event 1 with an item
        // debiting 11 and crediting 12, account 92, a caixa row for today, both transfers, and an
        // item of 300 for empenho 9203.
        sql(acesso, "DELETE FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = 990",
                "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_ITEM = 990301", "DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 1 AND TIPO_EVENTO = 'TRB'",
                "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, ID_EXERCICIO, TIPO_EVENTO, NOME) VALUES (1, " + ANO + ", 'TRB', 'TRANSFERENCIA FINANCEIRA')",
                "INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, ID_ITEM, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (1, 990301, 'TRB', 11, 12)",
                "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO) VALUES (92, '" + ORGAO + "', '990', 'APLICACAO', '2222-2', 'S')",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (990502, '" + ORGAO + "', " + ANO + ", CURRENT_DATE)",
                String.format(transferencia, ORGAO), String.format(transferencia, "OUTRO"),
                "INSERT INTO CONTABIL_TRANSF_RECURSO_ITEM (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, VALOR, VL_RETENCAO) VALUES (990, " + ANO + ", '" + ORGAO
                + "', 990203, 300, 300)");
        BaixaTransferencia tela = new BaixaTransferencia(null, acesso);
        // Both methods are private. carregarTransferencia takes the transfer number as text, and
        // it must run before baixarTransferencia.
        Method carregar = BaixaTransferencia.class.getDeclaredMethod("carregarTransferencia", String.class);
        Method baixar = BaixaTransferencia.class.getDeclaredMethod("baixarTransferencia");
        carregar.setAccessible(true);
        baixar.setAccessible(true);
        carregar.invoke(tela, "990");
        baixar.invoke(tela);
        // Both rows share ID_TRANSFERE 990. Only the row of the logged-in órgão is settled, and
        // OUTRO's stays 'N'.
        assertEquals(mensagens.toString(), "S", valor(acesso, "SELECT BAIXADO FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = 990 AND ID_ORGAO = '" + ORGAO + "'"));
        assertEquals("N", valor(acesso, "SELECT BAIXADO FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = 990 AND ID_ORGAO = 'OUTRO'"));
        String historico = (String) valor(acesso, "SELECT HISTORICO FROM CONTABIL_MOVIMENTO_BANCO WHERE TIPO = 'TRB' AND ESPECIE = 'R' AND ID_ORGAO = '" + ORGAO + "'");
        // The history of the TRB bank movement names the empenho of the transfer item as "O -
        // 9203".
        assertTrue(historico, historico.contains("O - 9203"));
    }
}
