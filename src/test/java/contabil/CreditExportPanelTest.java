/*
 * Drives CreditExportPanel through its private pathField and exportButton to export the additional
 * credits of órgão 990747 for 2047 to an .xls file, then reads the file back with Apache POI.
 * prepararDados builds the whole chain a credit needs: credit type, decree 15, a three-level
 * despesa hierarchy, função, unidade, programa, projeto, recurso and ficha 9947, and finally two
 * credits on that ficha. exportar clicks on a separate thread and polls the open windows to record
 * and close each JOptionPane, since these messages would otherwise stop the click. limpar runs
 * before setup and after every test.
 */
package contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import componente.Acesso;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

public class CreditExportPanelTest {

    private static final String ORGAO = "990747";
    private static final int ANO = 2047;

    private Acesso acesso;

    @Before
    public void prepararDados() throws Exception {
        // Every executar reuses this object's connection; only the statements are closed.
        acesso = BancoTeste.acesso();
        // Clearing first lets the fixed keys below be inserted even after an interrupted earlier
        // run.
        limpar();
        executar("INSERT INTO CONTABIL_TIPO_CREDITO (ID_TIPOCRED, NOME) VALUES (?, ?)", 9947, "SUPLEMENTAR TESTE");
        executar("INSERT INTO CONTABIL_DECRETO (ID_EXERCICIO, ID_ORGAO, ID_DECRETO, CREDITO_ADICIONAL, DATA, ID_LEI, ID_TIPOCRED, OBSERVACAO) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                ANO, ORGAO, "15", 1, java.sql.Date.valueOf("2047-04-02"), "900", 9947, "REFORCO DE DOTACAO");
        String[][] despesas = {{"3000000000", "CORRENTES"}, {"3390000000", "APLICACOES DIRETAS"}, {"3390300000", "MATERIAL DE CONSUMO"}};
        // The ids run from 99074701 to 99074703, and each row after the first gets parent
        // 99074700+i, the row before it. With i=2 the parent is 99074702, which gives the chain
        // 3000000000 > 3390000000 > 3390300000.
        for (int i = 0; i < despesas.length; i++) {
            executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_PARENTE, ID_DESPESA, NOME) VALUES (?, ?, ?, ?)",
                    99074701 + i, i == 0 ? null : 99074700 + i, despesas[i][0], despesas[i][1]);
        }
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (?, ?, ?)", 99074701, "04", "ADMINISTRACAO");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_PARENTE, ID_FUNCAO, NOME) VALUES (?, ?, ?, ?)", 99074702, 99074701, "122", "ADM GERAL");
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES (?, ?, ?, ?)", "97470", ANO, ORGAO, "SECRETARIA");
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_PARENTE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES (?, ?, ?, ?, ?)", "97471", "97470", ANO, ORGAO, "GABINETE");
        executar("INSERT INTO CONTABIL_PROGRAMA (ID_EXERCICIO, ID_PROGRAMA, ID_REGFUNCAO, NOME) VALUES (?, ?, ?, ?)", ANO, "0001", 99074702, "GESTAO");
        executar("INSERT INTO CONTABIL_PROJETO (ID_EXERCICIO, ID_ORGAO, ID_PROJETO, NOME) VALUES (?, ?, ?, ?)", ANO, ORGAO, "2001", "MANUTENCAO");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, ?)", "99747", "RECURSO CREDITO");
        // The ficha points at the leaf despesa 99074703, which is why the export shows "3390300000
        // MATERIAL DE CONSUMO".
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA, ID_REGFUNCAO, ID_UNIDADE, ID_PROGRAMA, ID_PROJETO, ID_APLICACAO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                9947, ORGAO, ANO, 99074703, 99074702, "97471", "0001", "2001", "99747");
        // A positive and a negative credit on the same ficha; the test expects both on one row,
        // 300 in column 9 and -100 in column 10.
        credito(99074701, "300.00");
        credito(99074702, "-100.00");
        // Set last, so the panel built in exportar reads this exercise and órgão.
        AccountingDialogs.exercicio = ANO;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
    }

    private void credito(int id, String valor) throws Exception {
        // Decree "15", lei "900" and type 9947 match the CONTABIL_DECRETO row, all dated
        // 2047-04-02.
        executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, ID_DECRETO, ID_LEI, ID_TIPOCRED, CREDITO_ADICIONAL, VALOR, DATA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, ORGAO, ANO, 9947, "15", "900", 9947, 1, new java.math.BigDecimal(valor), java.sql.Date.valueOf("2047-04-02"));
    }

    @After
    public void limpar() throws Exception {
        // Credits go before the decree and the ficha they refer to; the rest are removed below by
        // their fixed keys.
        for (String tabela : new String[] {"CONTABIL_CREDITO", "CONTABIL_DECRETO", "CONTABIL_FICHA_DESPESA", "CONTABIL_PROJETO", "CONTABIL_UNIDADE"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_PROGRAMA WHERE ID_EXERCICIO = ? AND ID_REGFUNCAO = ?", ANO, 99074702);
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (?, ?)", 99074701, 99074702);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA BETWEEN ? AND ?", 99074701, 99074703);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", "99747");
        executar("DELETE FROM CONTABIL_TIPO_CREDITO WHERE ID_TIPOCRED = ?", 9947);
    }

    @Test
    public void exportaOsCreditosDoExercicioParaXls() throws Exception {
        File arquivo = new File(Files.createTempDirectory("creditos").toFile(), "creditos.xls");
        // The message must match exactly, spelling included, and be the only one shown.
        assertEquals(Arrays.asList("Crédios exportados com sucesso!"), exportar(arquivo));
        HSSFWorkbook planilha = new HSSFWorkbook(new FileInputStream(arquivo));
        // getLastRowNum is zero-based, so 1 means a single row after row 0: both credits of ficha
        // 9947 share one line.
        assertEquals(1, planilha.getSheetAt(0).getLastRowNum());
        HSSFRow linha = planilha.getSheetAt(0).getRow(1);
        assertEquals("9947", linha.getCell(0).getStringCellValue());
        assertEquals("3390300000 MATERIAL DE CONSUMO", linha.getCell(1).getStringCellValue());
        assertEquals(300.0, linha.getCell(9).getNumericCellValue(), 0.001);
        assertEquals(-100.0, linha.getCell(10).getNumericCellValue(), 0.001);
        assertEquals("15", linha.getCell(11).getStringCellValue());
        // Trimmed because the cell may carry padding around the type name.
        assertEquals("Suplementar", linha.getCell(14).getStringCellValue().trim());
        assertEquals("REFORCO DE DOTACAO", linha.getCell(16).getStringCellValue());
    }

    @Test
    public void pastaInexistenteMostraAFalha() throws Exception {
        // The "nao-existe" folder is never created, so the file cannot be written there.
        File arquivo = new File(new File(Files.createTempDirectory("creditos").toFile(), "nao-existe"), "creditos.xls");
        List<String> mensagens = exportar(arquivo);
        // Only the first of the two messages is checked, by its prefix.
        assertEquals(2, mensagens.size());
        assertEquals(true, mensagens.get(0).startsWith("Falha ao criar arquivo."));
        assertFalse(arquivo.exists());
    }

    /** Clicks Exportar in its own thread and closes each message it shows, returning them. */
    private List<String> exportar(File arquivo) throws Exception {
        CreditExportPanel painel = new CreditExportPanel(acesso, null);
        ((JTextField) campo(painel, "pathField")).setText(arquivo.getPath());
        final AbstractButton exportar = (AbstractButton) campo(painel, "exportButton");
        // The click runs off the test thread so this thread stays free to find and close the
        // messages the export shows.
        Thread execucao = new Thread(new Runnable() {
            public void run() {
                exportar.doClick();
            }
        });
        execucao.start();
        List<String> mensagens = new ArrayList<String>();
        // Polls at most 300 times at 100 ms, about 30 s, and stops early once the click thread
        // ends.
        for (int tentativa = 0; tentativa < 300 && execucao.isAlive(); tentativa++) {
            for (Window janela : Window.getWindows()) {
                // Only a showing JDialog whose first content component is a JOptionPane counts as
                // a message; disposing it lets the click thread continue.
                if (janela instanceof JDialog && janela.isShowing()
                        && ((JDialog) janela).getContentPane().getComponent(0) instanceof JOptionPane) {
                    mensagens.add(String.valueOf(((JOptionPane) ((JDialog) janela).getContentPane().getComponent(0)).getMessage()));
                    janela.dispose();
                }
            }
            Thread.sleep(100);
        }
        // Fails here if the export is still running after the polling ends, instead of returning
        // only part of the messages.
        assertFalse(execucao.isAlive());
        return mensagens;
    }

    private static Object campo(Object dono, String nome) throws Exception {
        // getDeclaredField searches only the object's own class, so a field inherited from a
        // superclass is not found.
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }

    private void executar(String sql, Object... valores) throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        try {
            for (int i = 0; i < valores.length; i++) {
                // Values bind to the ? marks in order, with JDBC indexes starting at 1.
                ps.setObject(i + 1, valores[i]);
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
