package contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import componente.Acesso;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.Arrays;

import javax.swing.JTextField;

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
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, CPF_CNPJ, NOME, BANCO_CONTA, ID_ORGAO) VALUES (?, ?, ?, ?, ?)",
                99074401, "111.444.777-35", "FORNECEDOR PAGO", "1234-5", ORGAO);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 99074401, "3390300001", "COMBUSTIVEIS");
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_SUBELEMENTO, VALOR, ID_COMPRA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                99074401, 45, 0, "EMO", ANO, ORGAO, 99074401, 99074401, new java.math.BigDecimal("500.00"), 77);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                99074401, 99074401, "NF 10", ORGAO, ANO);
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, ANULACAO, VL_LIQUIDO, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?)",
                99074401, 99074401, java.sql.Date.valueOf("2044-03-15"), "N", new java.math.BigDecimal("450.00"), ORGAO, ANO);
        executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, VALOR, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)",
                99074401, 99074401, new java.math.BigDecimal("50.00"), ORGAO, ANO);
        AccountingDialogs.codeC = ANO;
        AccountingDialogs.ConfigData.descricao = ORGAO;
    }

    @After
    public void limpar() throws Exception {
        for (String tabela : new String[] {"CONTABIL_RETENCAO", "CONTABIL_PAGAMENTO", "CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "FORNECEDOR"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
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
        assertEquals(Arrays.asList("000000" + ANO + "0000045000" + "0000077" + "15032044" + String.format("%-20s", "NF 10")
                + "0000000000500,00" + "0000000000450,00" + "0000000000050,00" + String.format("%-18s", "111.444.777-35")
                + String.format("%-60s", "FORNECEDOR PAGO") + String.format("%-25s", "1234-5") + "000000"),
                Files.readAllLines(arquivo.toPath(), Charset.defaultCharset()));
    }

    @Test
    public void pastaInexistenteNaoGeraArquivo() throws Exception {
        File arquivo = new File(new File(Files.createTempDirectory("pagamentos").toFile(), "nao-existe"), "pagamentos.txt");
        ExportPaymentDialog dialogo = dialogo(arquivo);
        dialogo.exportPayments();
        dialogo.dispose();
        assertFalse(arquivo.exists());
    }

    private ExportPaymentDialog dialogo(File arquivo) throws Exception {
        ExportPaymentDialog dialogo = new ExportPaymentDialog(acesso);
        ((JTextField) campo(dialogo, "startDateField")).setText("01/03/2044");
        ((JTextField) campo(dialogo, "endDateField")).setText("31/03/2044");
        ((JTextField) campo(dialogo, "pathField")).setText(arquivo.getPath());
        return dialogo;
    }

    private static Object campo(Object dono, String nome) throws Exception {
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }

    private void executar(String sql, Object... valores) throws Exception {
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
