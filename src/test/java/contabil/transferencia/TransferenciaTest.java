/*
 * Tests the transfer screens end to end: authorising a transfer between two accounts of the órgão,
 * recording the bank transfer with its bank and journal entries, and exporting FEBRABAN files.
 * preparar rebuilds the órgão's rows before each test. The tests fill the screens' fields, apply
 * them and check the resulting rows with SQL. The two export paths run the dialogs' eventoF7 and
 * answer their windows by program. The written file is then read back at fixed 0-based columns.
 */
package contabil.transferencia;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;
import componente.EddyNumericField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * "Transferências Bancárias": the authorisation of a transfer between two accounts of the órgão,
 * the bank transfer that carries it out, and its FEBRABAN file, read back line by line at the
 * columns the bank's return is read.
 */
public class TransferenciaTest {

    private Acesso acesso;

    @Before
    public void preparar() throws Exception {
        acesso = iniciar();
        conta(acesso, 1000);
        // The DELETEs run first so each run starts without the previous run's órgão, event,
        // recurso, transfer and authorisation rows. Event 1 of type TRB, item 990301, debits 11
        // and credits 12, which the journal check in autorizaETransfere relies on. Every account
        // of the órgão gets agency 1234-5 and recurso 99. Account 92 is added in bank 990 with
        // number 22222, the number the segment A check reads back.
        sql(acesso, "DELETE FROM CONTABIL_TRANSF_AUTORIZA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_TRANSF_BANCARIA WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '99'",
                "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_ITEM = 990301", "DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 1 AND TIPO_EVENTO = 'TRB'",
                "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, ID_EXERCICIO, TIPO_EVENTO, NOME) VALUES (1, " + ANO + ", 'TRB', 'TRANSFERENCIA FINANCEIRA')",
                "INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, ID_ITEM, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (1, 990301, 'TRB', 11, 12)",
                "INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CNPJ, ENDERECO, NUMERO, CIDADE, CEP, ESTADO, BAIRRO) VALUES ('" + ORGAO
                + "', 'PREFEITURA TESTE', '12.345.678/0001-90', 'RUA A', '10', 'CIDADE', '12345-678', 'SP', 'CENTRO')",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('99', 'PROPRIO')",
                "UPDATE CONTABIL_BANCO SET COD_BANCO = '1' WHERE ID_BANCO = '990'",
                "UPDATE CONTABIL_CONTA SET AGENCIA = '1234', DIGITO_AGENCIA = '5', NUMERO = '11111', DIGITO_CONTA = '1', ID_RECURSO = '99' WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, AGENCIA, DIGITO_AGENCIA, NUMERO, DIGITO_CONTA, ID_RECURSO, ATIVO) VALUES (92, '"
                + ORGAO + "', '990', 'APLICACAO', '1234', '5', '22222', '2', '99', 'S')",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (990001, '" + ORGAO + "', " + ANO + ", CURRENT_DATE)");
    }

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /**
     * Searches depth first below raiz, not raiz itself, and returns the first component of the
     * class in that order. A match is returned before its own children are searched. Returns null
     * when nothing below raiz matches, which exportarFebraban uses to tell a folder chooser from a
     * message.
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
     * Each item is cast to componente.CampoValor, so a combo holding anything else throws
     * ClassCastException. The loop does not stop at a match, so with duplicate ids the last one
     * stays selected. With no match the current selection is left as it was.
     */
    private static void selecionar(JComboBox combo, String id) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (((componente.CampoValor) combo.getItemAt(i)).getId().equals(id)) {
                combo.setSelectedIndex(i);
            }
        }
    }

    /**
     * Runs the whole path for 300,00 from 91 to 92: the authorisation, then the bank transfer with
     * its postings, then the FEBRABAN file of that transfer and its exported flag.
     */
    @Test
    public void autorizaETransfere() throws Exception {
        TransferAuthorizationListPanel autorizacoes = new TransferAuthorizationListPanel(acesso, null);
        autorizacoes.inserir();
        TransferenciaAutoriza autorizacao = achar(autorizacoes, TransferenciaAutoriza.class);
        selecionar(autorizacao.comboContaOrigem, "91");
        selecionar(autorizacao.comboContaDestino, "91");
        autorizacao.campoValor.setText("300,00");
        autorizacao.campoHistorico.setText("APLICACAO");
        // The first apply has origin and destination both 91, so it must be refused with the
        // same-account message. Choosing 92 is then enough for the second apply to pass.
        assertFalse(autorizacao.aplicar());
        assertTrue(mensagens.toString(), mensagens.contains("A conta de destino deve ser diferente da conta de origem!"));
        selecionar(autorizacao.comboContaDestino, "92");
        // The message argument shows the screen's last error when the apply fails.
        assertTrue(String.valueOf(autorizacao.getUltimaMsgErro()), autorizacao.aplicar());
        // "300,00" is typed with a decimal comma and is expected to be stored as 300. The row is
        // looked up as a manual authorisation (TRANFERENCIA_AUTO 'N') whose destination órgão is
        // the órgão itself.
        assertEquals(300, numero(acesso, "SELECT VALOR FROM CONTABIL_TRANSF_AUTORIZA WHERE ID_CONTA_ORIGEM = 91 AND ID_CONTA_DESTINO = 92 AND ID_DESTINO = '"
                + ORGAO + "' AND TRANFERENCIA_AUTO = 'N' AND ID_ORGAO = '" + ORGAO + "'"), 0.001);

        TransferenciaBancariaPanel tela = new TransferenciaBancariaPanel(acesso, null);
        tela.inserir();
        TransferenciaBancariaForm form = achar(tela, TransferenciaBancariaForm.class);
        // The form's fields are read through campo by name and set the way a user would fill them.
        selecionar(campo(form, TransferenciaBancariaForm.class, "comboContaOrigem"), "91");
        selecionar(campo(form, TransferenciaBancariaForm.class, "comboContaDestino"), "92");
        ((EddyNumericField) campo(form, TransferenciaBancariaForm.class, "campoValor")).setText("300,00");
        ((JTextArea) campo(form, TransferenciaBancariaForm.class, "areaHistorico")).setText("APLICACAO");
        assertTrue(mensagens + " " + form.getUltimaMsgErro(), form.aplicar());
        // The new transfer's id is found by origin, destination and value. It is then used as
        // ID_LANCTO for the postings and as the number exported.
        Object id = valor(acesso, "SELECT ID_TRANSFERE FROM CONTABIL_TRANSF_BANCARIA WHERE ID_CONTA_ORIGEM = 91 AND ID_CONTA_DESTINO = 92 AND VALOR = 300 AND ID_ORGAO = '" + ORGAO + "'");
        assertNotNull(id);
        // the transfer of type 1 posts event 1 of TRB: out of 91, into 92
        assertEquals(-300, numero(acesso, "SELECT SUM(CASE ESPECIE WHEN 'D' THEN VALOR ELSE -VALOR END) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + id + " AND TIPO = 'TRB' AND ID_CONTA = 91"), 0.001);
        // In this signed sum a D entry counts plus and a C entry minus, so 92 nets +300 and 91
        // nets -300.
        assertEquals(300, numero(acesso, "SELECT SUM(CASE ESPECIE WHEN 'D' THEN VALOR ELSE -VALOR END) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + id + " AND TIPO = 'TRB' AND ID_CONTA = 92"), 0.001);
        assertEquals(300, numero(acesso, "SELECT SUM(VALOR) FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + id + " AND TIPO = 'TRB' AND ID_DEVEDORA = 11 AND ID_CREDORA = 12"), 0.001);

        // The export range is just this one id, so the file holds a single batch of six lines.
        List<String> linhas = exportarFebraban(((Number) id).intValue());
        for (String linha : linhas) {
            // Every record of the file must be exactly 240 characters.
            assertEquals(240, linha.length());
        }
        // substring(7, 8) is column 8, the record type. It is 0 for the file header, 3 for a
        // detail, 5 for a batch trailer and 9 for the file trailer.
        assertEquals("0", linhas.get(0).substring(7, 8));
        // Index 142 is column 143 of the file header, expected to be 1.
        assertEquals("1", linhas.get(0).substring(142, 143));
        // Line index 2 follows the file header and the batch header, so it is the first detail
        // record, segment A.
        String segmentoA = linhas.get(2);
        assertEquals("3", segmentoA.substring(7, 8));
        assertEquals("A", segmentoA.substring(13, 14));
        // Columns 30 to 41 hold the destination account 22222, zero-padded to 12 digits.
        assertEquals("000000022222", segmentoA.substring(29, 41));
        // Columns 74 to 93 are a 20-character field. Its 7th character is 2, and characters 8 to
        // 20 parse back to the transfer id.
        String seuNumero = segmentoA.substring(73, 93);
        assertEquals("2", seuNumero.substring(6, 7));
        assertEquals(((Number) id).intValue(), Integer.parseInt(seuNumero.substring(7)));
        // Columns 120 to 134 hold the value in cents over 15 digits, so 000000000030000 / 100 =
        // 300.00.
        assertEquals(300.00, Double.parseDouble(segmentoA.substring(119, 134)) / 100, 0.001);
        assertEquals("B", linhas.get(3).substring(13, 14));
        assertEquals("5", linhas.get(4).substring(7, 8));
        // Columns 18 to 23 of the batch trailer count the batch's 4 records: header, A, B and
        // trailer.
        assertEquals(4, Integer.parseInt(linhas.get(4).substring(17, 23)));
        assertEquals("9", linhas.get(5).substring(7, 8));
        // Columns 24 to 29 of the file trailer count all 6 lines of the file.
        assertEquals(6, Integer.parseInt(linhas.get(5).substring(23, 29)));
        assertEquals("S", valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_TRANSF_BANCARIA WHERE ID_TRANSFERE = " + id));
    }

    /** Transferência de Recursos, Incluir: a conta de origem se escolhe entre as contas ativas do órgão. */
    @Test
    public void novaTransferenciaDeRecursosListaContasDeOrigem() throws Exception {
        // Opening Incluir is expected to fill the origin combo with two accounts. mensagens is
        // shown if the count differs.
        TransferenciaRecursoBusca busca = new TransferenciaRecursoBusca(acesso, null);
        busca.inserir();
        TransferenciaRecursoCadastro cadastro = achar(busca, TransferenciaRecursoCadastro.class);
        assertEquals(mensagens.toString(), 2, ((JComboBox) campo(cadastro, TransferenciaRecursoCadastro.class, "comboContaOrigem")).getItemCount());
    }

    @Test
    public void febrabanMarcaSoOQueVaiAoArquivoENumeraCadaLoteDesde1() throws Exception {
        // A template with two %d slots, the transfer id and the destination account. Each transfer
        // is 100 from 91, of type 1, with the órgão as both origin and destination.
        String transf = "INSERT INTO CONTABIL_TRANSF_BANCARIA (ID_TRANSFERE, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ID_CONTA_ORIGEM, ID_ORIGEM, ID_DESTINO, ID_TIPO, "
                + "ID_CONTA_DESTINO) VALUES (%d, '" + ORGAO + "', " + ANO + ", CURRENT_DATE, 100, 91, '" + ORGAO + "', '" + ORGAO + "', 1, %d)";
        // Bank 991 has code 237, unlike bank 990 with code 1, so 92 and 93 fall in different
        // batches. Account 94 points at bank 999, which these statements never insert.
        sql(acesso, "DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = '991'",
                "INSERT INTO CONTABIL_BANCO (ID_BANCO, COD_BANCO, NOME) VALUES ('991', '237', 'OUTRO BANCO')",
                "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, AGENCIA, DIGITO_AGENCIA, NUMERO, DIGITO_CONTA, ID_RECURSO, ATIVO) VALUES (93, '"
                + ORGAO + "', '991', 'OUTRA', '4321', '0', '33333', '3', '99', 'S')",
                "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, AGENCIA, DIGITO_AGENCIA, NUMERO, DIGITO_CONTA, ID_RECURSO, ATIVO) VALUES (94, '"
                + ORGAO + "', '999', 'SEM BANCO', '4321', '0', '44444', '4', '99', 'S')",
                String.format(transf, 990101, 92), String.format(transf, 990102, 93), String.format(transf, 990103, 94));
        // 990101, 990102 and 990103 go to 92, 93 and 94 respectively.
        List<String> linhas = exportarFebraban(990101, 990103);
        // one batch a payment type: header, A, B, trailer each; the transfer to an account with no bank is left out
        assertEquals(10, linhas.size());
        // Indices 1 to 4 are the first batch, so index 5 is the second batch's header and index 6
        // its segment A.
        assertEquals("A", linhas.get(6).substring(13, 14));
        // Columns 9 to 13 hold the record number within the batch. It restarts at 1 for A and 2
        // for B in the second batch.
        assertEquals(1, Integer.parseInt(linhas.get(6).substring(8, 13)));
        assertEquals(2, Integer.parseInt(linhas.get(7).substring(8, 13)));
        assertEquals("S", valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_TRANSF_BANCARIA WHERE ID_TRANSFERE = 990102"));
        // The transfer left out of the file keeps a null flag instead of S.
        assertNull(valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_TRANSF_BANCARIA WHERE ID_TRANSFERE = 990103"));
    }

    /** "Transferências não Exportadas - FEBRABAN": a pasta não escolhida não grava arquivo nem marca a transferência. */
    @Test
    public void exportacaoCanceladaNaoMarcaTransferencia() throws Exception {
        // Cancelling is queued with invokeLater, so it runs on the event thread once the chooser
        // window has been handed over.
        exportarRecursos(990201, janela -> SwingUtilities.invokeLater(achar((Container) janela, JFileChooser.class)::cancelSelection));
        assertNull(valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = 990201"));
    }

    /** "Transferências não Exportadas - FEBRABAN": a transferência para a conta sem CNPJ, que não vai ao arquivo, não é marcada. */
    @Test
    public void exportacaoNaoMarcaTransferenciaQueFicouForaDoArquivo() throws Exception {
        // A fresh empty folder, so the count below sees only this export's file.
        File pasta = Files.createTempDirectory("trr").toFile();
        // The account 93 statement runs after the helper gives every existing account CNPJ 1, so
        // 93 is left without a CNPJ.
        exportarRecursos(990202, janela -> SwingUtilities.invokeLater(() -> {
            JFileChooser escolha = achar((Container) janela, JFileChooser.class);
            escolha.setSelectedFile(pasta);
            escolha.approveSelection();
        }), "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, AGENCIA, DIGITO_AGENCIA, NUMERO, DIGITO_CONTA, ATIVO) VALUES (93, '" + ORGAO
                + "', '990', 'SEM CNPJ', '1234', '5', '33333', '3', 'S')",
                "INSERT INTO CONTABIL_TRANSF_RECURSO (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA_ORIGEM, ID_CONTA_DESTINO) VALUES (990202, " + ANO + ", '" + ORGAO + "', CURRENT_DATE, 91, 93)");
        // Exactly one file is written even though one transfer in the range is left out.
        assertEquals(1, pasta.list().length);
        assertEquals("S", valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = 990201"));
        assertNull(valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = 990202"));
    }

    /** "Transferências não Exportadas - FEBRABAN" com o período de hoje: a transferência de um mês antes fica por exportar. */
    @Test
    public void exportacaoSoDoPeriodoDado() throws Exception {
        File pasta = Files.createTempDirectory("trr").toFile();
        // Today in dd/MM/yyyy is used as both ends of the period. JUnit creates a new instance per
        // test, so other tests still see periodo as null.
        periodo = new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        exportarRecursos(990203, janela -> SwingUtilities.invokeLater(() -> {
            JFileChooser escolha = achar((Container) janela, JFileChooser.class);
            escolha.setSelectedFile(pasta);
            escolha.approveSelection();
        }), "INSERT INTO CONTABIL_TRANSF_RECURSO (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA_ORIGEM, ID_CONTA_DESTINO) VALUES (990203, " + ANO + ", '" + ORGAO
                + "', DATEADD(-1 MONTH TO CURRENT_DATE), 91, 92)");
        assertEquals("S", valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = 990201"));
        assertNull(valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = 990203"));
    }

    /** "Transferências não Exportadas - FEBRABAN" da conta de origem sem CNPJ: a exportação para com a mensagem e nada marca. */
    @Test
    public void exportacaoDaContaSemCnpjParaComMensagem() throws Exception {
        // A one-element array lets the lambda hand the message back to the test.
        String[] mensagem = new String[1];
        // The message window is read and disposed directly, without invokeLater, which ends the
        // export at that point.
        exportarRecursos(990201, janela -> {
            mensagem[0] = String.valueOf(achar((Container) janela, JOptionPane.class).getMessage());
            janela.dispose();
        }, "UPDATE CONTABIL_CONTA SET ID_CONTA_CNPJ = NULL WHERE ID_CONTA = 91 AND ID_ORGAO = '" + ORGAO + "'");
        assertEquals("CNPJ inválido da conta cód.: 91", mensagem[0]);
        assertNull(valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = 990201"));
    }

    /** "Transferências não Exportadas - FEBRABAN" para uma conta do mesmo banco e uma de outro: cada lote numera seus registros desde 1. */
    @Test
    public void exportacaoNumeraOsRegistrosDeCadaLoteDesde1() throws Exception {
        // 990202 sends from 91 to 93 in bank 991 (code 237), while 990201 stays inside bank 990,
        // so the file gets two batches.
        File pasta = Files.createTempDirectory("trr").toFile();
        exportarRecursos(990202, janela -> SwingUtilities.invokeLater(() -> {
            JFileChooser escolha = achar((Container) janela, JFileChooser.class);
            escolha.setSelectedFile(pasta);
            escolha.approveSelection();
        }), "DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = '991'", "INSERT INTO CONTABIL_BANCO (ID_BANCO, COD_BANCO, NOME) VALUES ('991', '237', 'OUTRO BANCO')",
                "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, AGENCIA, DIGITO_AGENCIA, NUMERO, DIGITO_CONTA, ID_CONTA_CNPJ, ATIVO) VALUES (93, '"
                + ORGAO + "', '991', 'OUTRA', '4321', '0', '33333', '3', 1, 'S')",
                "INSERT INTO CONTABIL_TRANSF_RECURSO (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA_ORIGEM, ID_CONTA_DESTINO) VALUES (990202, " + ANO + ", '" + ORGAO + "', CURRENT_DATE, 91, 93)");
        // The only file in the new folder is read as ISO-8859-1.
        List<String> linhas = Files.readAllLines(pasta.listFiles()[0].toPath(), StandardCharsets.ISO_8859_1);
        // header; lote 1: header, A, B, trailer; lote 2: header, A, B, trailer; trailer
        assertEquals("A", linhas.get(6).substring(13, 14));
        assertEquals(1, Integer.parseInt(linhas.get(6).substring(8, 13)));
        assertEquals(2, Integer.parseInt(linhas.get(7).substring(8, 13)));
    }

    /** "Transferências não Exportadas - FEBRABAN" para a conta do mesmo banco sem dígito da agência: a exportação para com a mensagem e nada marca. */
    @Test
    public void exportacaoParaAgenciaSemDigitoParaComMensagem() throws Exception {
        String[] mensagem = new String[1];
        exportarRecursos(990201, janela -> {
            mensagem[0] = String.valueOf(achar((Container) janela, JOptionPane.class).getMessage());
            janela.dispose();
        }, "UPDATE CONTABIL_CONTA SET DIGITO_AGENCIA = NULL WHERE ID_CONTA = 92 AND ID_ORGAO = '" + ORGAO + "'");
        assertEquals("Agência sem dígito verificador do favorecido 'PREFEITURA TESTE'", mensagem[0]);
        assertNull(valor(acesso, "SELECT EXPORTADO_FEBRABAN FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = 990201"));
    }

    /** The day (dd/MM/yyyy) exportarRecursos gives as the period "Data:" from and to, or none. */
    private String periodo;

    /**
     * Exporta em "Transferências não Exportadas - FEBRABAN" as transferências de recursos de 990201 até a dada: a 990201,
     * da conta 91 para a 92 (contas com o CNPJ 1 do órgão), e o que os comandos dados gravam. Confirma, responde a escolha
     * da pasta com a resposta dada e fecha a mensagem final.
     */
    private void exportarRecursos(int ate, java.util.function.Consumer<Window> pasta, String... comandos) throws Exception {
        // Clears the órgão's resource transfers and CNPJ rows, then gives every existing account
        // CNPJ 1. It then inserts transfer 990201 from 91 to 92 with one item of 100. The range
        // always starts at 990201, so ate picks how many of the given transfers are included.
        sql(acesso, "DELETE FROM CONTABIL_TRANSF_RECURSO WHERE ID_ORGAO = '" + ORGAO + "'", "DELETE FROM CONTABIL_CONTA_CNPJ WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_CONTA_CNPJ (ID_CONTA_CNPJ, ID_ORGAO, CNPJ) VALUES (1, '" + ORGAO + "', '12345678000190')",
                "UPDATE CONTABIL_CONTA SET ID_CONTA_CNPJ = 1 WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_TRANSF_RECURSO (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA_ORIGEM, ID_CONTA_DESTINO) VALUES (990201, " + ANO + ", '" + ORGAO + "', CURRENT_DATE, 91, 92)",
                "INSERT INTO CONTABIL_TRANSF_RECURSO_ITEM (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, VALOR) VALUES (990201, " + ANO + ", '" + ORGAO + "', 100)");
        // The given statements run after the base rows, so they can undo or add to them.
        sql(acesso, comandos);
        terminar();
        // The dialog reads its settings from a new, empty temporary file, so no folder or range is
        // carried over from earlier runs.
        contabil.AccountingDialogs.properties = new componente.Propriedades(File.createTempFile("acesso", ".ini").getPath());
        TransferExportDialog dialogo = new TransferExportDialog(null, acesso);
        ((EddyNumericField) campo(dialogo, TransferExportDialog.class, "transferFromField")).setText("990201");
        ((EddyNumericField) campo(dialogo, TransferExportDialog.class, "transferToField")).setText(String.valueOf(ate));
        // The date filter is set only when a test has given periodo. Otherwise the range of ids
        // alone decides.
        if (periodo != null) {
            ((JCheckBox) campo(dialogo, TransferExportDialog.class, "dateCheckBox")).setSelected(true);
            ((JTextField) campo(dialogo, TransferExportDialog.class, "dateFromField")).setText(periodo);
            ((JTextField) campo(dialogo, TransferExportDialog.class, "dateToField")).setText(periodo);
        }
        // The windows are answered in the order given: the confirmation gets YES and is closed,
        // the folder window gets the test's answer, and the final window is disposed.
        testsupport.JanelasTeste.responder(dialogo::eventoF7, janela -> SwingUtilities.invokeLater(() -> {
            achar((Container) janela, JOptionPane.class).setValue(JOptionPane.YES_OPTION);
            janela.dispose();
        }), pasta, Window::dispose);
    }

    private List<String> exportarFebraban(int id) throws Exception {
        // A range from id to id, so only that transfer is exported.
        return exportarFebraban(id, id);
    }

    /** Runs the FEBRABAN export of the transfers as the user does: confirms, and picks a new folder. */
    private List<String> exportarFebraban(int de, int ate) throws Exception {
        terminar();
        File pasta = Files.createTempDirectory("febraban").toFile();
        contabil.AccountingDialogs.properties = new componente.Propriedades(File.createTempFile("acesso", ".ini").getPath());
        FebrabanExportDialog dialogo = new FebrabanExportDialog(null, acesso);
        ((EddyNumericField) campo(dialogo, FebrabanExportDialog.class, "transferFromField")).setText(String.valueOf(de));
        ((EddyNumericField) campo(dialogo, FebrabanExportDialog.class, "transferToField")).setText(String.valueOf(ate));
        // eventoF7 runs on its own thread because its dialogs block it. The event thread stays
        // free for the loop below to answer them.
        Thread exportacao = new Thread(dialogo::eventoF7);
        exportacao.start();
        Set<Window> vistas = new HashSet<Window>();
        // The loop runs every 200 ms until the export thread ends, and each pass inspects the
        // windows on the event thread through invokeAndWait.
        while (exportacao.isAlive()) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // add returns false only for a dialog seen in an earlier pass, so a dialog is
                    // answered from its second sighting on. This gives it a pass to finish
                    // showing.
                    if (w.isShowing() && w instanceof JDialog && !vistas.add(w)) {
                        JFileChooser escolha = achar(((JDialog) w).getContentPane(), JFileChooser.class);
                        JOptionPane mensagem = achar(((JDialog) w).getContentPane(), JOptionPane.class);
                        // A chooser gets the new folder and is approved. A message gets YES and is
                        // closed, which answers the confirmation and the final notice alike.
                        if (escolha != null) {
                            escolha.setSelectedFile(pasta);
                            escolha.approveSelection();
                        } else if (mensagem != null) {
                            mensagem.setValue(JOptionPane.YES_OPTION);
                            w.dispose();
                        }
                    }
                }
            });
            exportacao.join(200);
        }
        // Exactly one file must be in the new folder. Its lines are read as ISO-8859-1 for the
        // column checks.
        File[] arquivos = pasta.listFiles();
        assertEquals(1, arquivos.length);
        return Files.readAllLines(arquivos[0].toPath(), StandardCharsets.ISO_8859_1);
    }
}
