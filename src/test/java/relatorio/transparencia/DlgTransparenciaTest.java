/*
 * Drives the transparency export both through the dialog and through the scheduled report classes.
 * @Before writes one org with a supplier, a function tree, an expense tree, a resource, a unit
 * tree, a ficha and two liquidated commitments, and points the global year, org and properties at
 * them; @After deletes it all. exportar fills the dialog's private fields by reflection, picks
 * orgs, clicks export and reads the HTML written. The scheduled tests build RptTransparenciaLR or
 * RptTransparenciaRE with an ExportarTransp share path and read the log those classes append to.
 */
package relatorio.transparencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import componente.Acesso;
import componente.Propriedades;

import contabil.AccountingDialogs;

import eddydata.agendador.processos.contabil.ExportarTransp;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.PreparedStatement;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.ListModel;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;

/**
 * The interactive path writes a local file; the scheduled path writes a PDF to the network share
 * named by -Dcontabil.transparencia.share (e.g. smb://localhost/transparencia, served by a local
 * Samba), and is skipped when no share is given.
 */
public class DlgTransparenciaTest {

    /**
     * Every row that has an org column is keyed by ORGAO, so limpar can remove it by that; ANO is
     * the year of the 10/02/2043 date used by every export.
     */
    private static final String ORGAO = "960000";
    private static final int ANO = 2043;

    /**
     * Assigned in prepararDados before any insert, because executar uses its connection.
     */
    private Acesso acesso;

    @Before
    public void prepararDados() throws Exception {
        acesso = BancoTeste.acesso();
        // limpar also runs first, so leftovers from an aborted run do not break the inserts.
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ESTADO) VALUES (?, ?, ?)", ORGAO, "MUNICIPIO TRANSPARENTE", "RO");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, CPF_CNPJ, NOME, ID_ORGAO) VALUES (?, ?, ?, ?)",
                99074301, "111.444.777-35", "FORNECEDOR LIQUIDADO", ORGAO);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (?, ?, ?)", 99074301, "04", "ADMINISTRACAO");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_PARENTE, ID_FUNCAO, NOME) VALUES (?, ?, ?, ?)", 99074302, 99074301, "122", "ADM GERAL");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 99074301, "33903000", "MATERIAL DE CONSUMO");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_PARENTE, ID_DESPESA, NOME) VALUES (?, ?, ?, ?)", 99074302, 99074301, "3390300001", "COMBUSTIVEIS");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, ?)", "99743", "RECURSO TESTE");
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES (?, ?, ?, ?)", "97430", ANO, ORGAO, "SECRETARIA");
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_PARENTE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES (?, ?, ?, ?, ?)", "97431", "97430", ANO, ORGAO, "GABINETE");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_UNIDADE, ID_REGFUNCAO, ID_APLICACAO) VALUES (?, ?, ?, ?, ?, ?)",
                9943, ORGAO, ANO, "97431", 99074302, "99743");
        // The EMO commitment is in ANO and the EMR commitment in ANO − 1, but both are liquidated
        // on the same day in ANO. The two differ only in type and commitment year.
        empenho(99074301, "EMO", ANO, 31);
        empenho(99074302, "EMR", ANO - 1, 32);
        AccountingDialogs.exercicio = ANO;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        // A fresh temp file gives the dialog its own properties, separate from any existing ini.
        AccountingDialogs.properties = new Propriedades(File.createTempFile("acesso", ".ini").getPath());
    }

    /**
     * Commitment and liquidation share one id, and the liquidation history ends with the type, so
     * the output shows which commitment a line came from.
     */
    private void empenho(int id, String tipo, int exercicio, int numero) throws Exception {
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_FICHA, ID_SUBELEMENTO) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                id, numero, tipo, exercicio, ORGAO, 99074301, 9943, 99074302);
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, HISTORICO, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?)",
                id, id, java.sql.Date.valueOf("2043-02-10"), new java.math.BigDecimal("80.00"), "LIQUIDACAO " + tipo, ORGAO, ANO);
    }

    @After
    public void limpar() throws Exception {
        // Children are deleted before parents; function, expense and resource rows have no org
        // column and are removed by id below.
        for (String tabela : new String[] {"CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "CONTABIL_UNIDADE", "FORNECEDOR", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (?, ?)", 99074301, 99074302);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (?, ?)", 99074301, 99074302);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", "99743");
    }

    @Test
    public void liquidacaoOrcamentariaEmHtml() throws Exception {
        String texto = exportar(4, true);
        // Index 4 selects the budget liquidation export. The EMO history must appear, and the EMR
        // history, from the previous-year commitment, must not.
        assertTrue(texto.contains("LIQUIDAÇÃO DE EMPENHO ORÇAMENTÁRIO"));
        assertTrue(texto.contains("LIQUIDACAO EMO"));
        assertFalse(texto.contains("LIQUIDACAO EMR"));
    }

    @Test
    public void orgaoNaoMarcadoNaoGeraArquivo() throws Exception {
        // mensagemDe returns the message shown while the action runs. exportar then fails when it
        // reads a file that was never written, and that failure is swallowed.
        assertEquals("Selecione ao menos um órgão.", JanelasTeste.mensagemDe(() -> {
            try {
                exportar(4, false);
            } catch (Exception e) {
                // no file to read
            }
        }));
        // arquivo was set inside exportar before the click, so this checks the exact path the
        // dialog was told to write.
        assertFalse(arquivo.exists());
    }

    @Test
    public void agendadorGravaOPdfNoCompartilhamento() throws Exception {
        String compartilhamento = System.getProperty("contabil.transparencia.share");
        // Without the system property the test is skipped rather than failed.
        assumeTrue(compartilhamento != null);
        StringBuilder log = new StringBuilder();
        new RptTransparenciaLR(acesso, log, new ExportarTransp(compartilhamento, false, null, null, null), "10/02/2043").exibirRelatorio();
        assertTrue(log.toString(), log.toString().contains("Gerado com sucesso"));
        // The scheduled export is expected under this fixed name in the share root.
        SmbFile pdf = new SmbFile(compartilhamento + "/ERL10022043.pdf");
        byte[] inicio = new byte[5];
        SmbFileInputStream entrada = new SmbFileInputStream(pdf);
        try {
            entrada.read(inicio);
        } finally {
            entrada.close();
        }
        // A PDF starts with the bytes %PDF-, and ISO-8859-1 maps each byte to one char.
        assertTrue(new String(inicio, "ISO-8859-1").equals("%PDF-"));
        // Deleting the file lets the next run prove that it wrote a new one.
        pdf.delete();
    }

    @Test
    public void agendadorSemCompartilhamentoRegistraAFalha() throws Exception {
        StringBuilder log = new StringBuilder();
        // The share does not exist, so saving fails and the log must say so.
        new RptTransparenciaLR(acesso, log, new ExportarTransp("smb://localhost/nao-existe", false, null, null, null), "10/02/2043").exibirRelatorio();
        assertTrue(log.toString(), log.toString().contains("Falha ao salvar arquivo"));
    }

    @Test
    public void agendadorSemCompartilhamentoNaoRegistraSucesso() throws Exception {
        StringBuilder log = new StringBuilder();
        new RptTransparenciaRE(acesso, log, new ExportarTransp("smb://localhost/nao-existe", false, null, null, null), "10/02/2043").exibirRelatorio();
        assertTrue(log.toString(), log.toString().contains("Falha ao salvar arquivo"));
        // The success marker is matched with its exact markup, so a log that holds only the
        // failure line passes.
        assertFalse(log.toString(), log.toString().contains("<font color='red'>  Gerado com sucesso"));
    }

    /**
     * Set by exportar, then read by orgaoNaoMarcadoNaoGeraArquivo after exportar returns.
     */
    private File arquivo;

    private String exportar(int relatorio, boolean marcarOrgao) throws Exception {
        // A fresh temp directory means the file exists only if this export wrote it.
        File pasta = Files.createTempDirectory("transparencia").toFile();
        arquivo = new File(pasta, "EOL10022043.HTM");
        DlgTransparencia dialogo = new DlgTransparencia(acesso);
        try {
            ((JComboBox) campo(dialogo, "comboRelatorio")).setSelectedIndex(relatorio);
            ((JTextField) campo(dialogo, "campoData")).setText("10/02/2043");
            ((AbstractButton) campo(dialogo, "radioHtml")).setSelected(true);
            ((JTextField) campo(dialogo, "campoCaminho")).setText(arquivo.getPath());
            // Every org item is set explicitly. With marcarOrgao false none stays selected; with
            // true only the item whose label starts with 96.00.00 is picked.
            ListModel orgaos = dialogo.orgaoModel;
            for (int i = 0; i < orgaos.getSize(); i++) {
                DlgTransparencia.SelectableItem item = (DlgTransparencia.SelectableItem) orgaos.getElementAt(i);
                item.setSelecionado(marcarOrgao && item.toString().startsWith("96.00.00"));
            }
            ((AbstractButton) campo(dialogo, "botaoExportar")).doClick();
        } finally {
            // Disposing in finally closes the window even when a field lookup or the click throws.
            dialogo.dispose();
        }
        // The bytes are decoded as ISO-8859-1, one char per byte, before the accented heading is
        // matched.
        return new String(Files.readAllBytes(arquivo.toPath()), Charset.forName("ISO-8859-1"));
    }

    private static Object campo(Object dono, String nome) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones, and setAccessible lets private fields be read.
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }

    private void executar(String sql, Object... valores) throws Exception {
        // Values bind in order to positions 1 to n, and the statement is closed even when the
        // update throws.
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
