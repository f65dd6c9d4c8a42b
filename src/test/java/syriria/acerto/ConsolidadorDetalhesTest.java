package syriria.acerto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import syriria.TipoBalancete;

import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascorrentes.ConfiguradorXStreamTest;
import syriria.contascorrentes.xml.CancelamentoRP_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import testsupport.JanelasTeste;
import testsupport.LinhasTeste;

public class ConsolidadorDetalhesTest {

    private static DetalheMovimentoMensal_ mes(int mes, double credito, double debito, double creditoAnterior) {
        DetalheMovimentoMensal_ documento = new DetalheMovimentoMensal_(2091, "A");
        documento.getDescritor().MesReferencia = mes;
        CancelamentoRP_ cc = new CancelamentoRP_();
        cc.setContaContabil("631910000");
        cc.getEmpenho().setNumero(4711);
        MovimentoContabil_.atribuirValores(cc.getMovimento(), creditoAnterior, 0, credito, debito, true);
        documento.getContasCorrentes().add(cc);
        return documento;
    }

    @Test
    public void juntaOsMesesComSaldoInicialDoPrimeiroEFinalDoUltimo() {
        DetalheMovimentoMensal_ periodo = ConsolidadorDetalhes.consolidar(new DetalheMovimentoMensal_[] {mes(1, 100, 30, 50), mes(2, 10, 0, 120)}, 1, 2);

        assertEquals(1, periodo.getContasCorrentes().size());
        MovimentoContabil_ m = periodo.getContasCorrentes().get(0).getMovimento();
        assertEquals(50, m.getSaldoInicial(), 0.001);
        assertEquals(110, m.getCredito(), 0.001);
        assertEquals(30, m.getDebito(), 0.001);
        assertEquals(130, m.getSaldoFinal(), 0.001);
        assertEquals("C", m.getNaturezaFinal());
        assertEquals(2, periodo.getDescritor().getMes());
    }

    /** The month's files BalanceteExporter writes pass the consolidation as ExportarQuadroCompleto asks for it (organ by ID_SIAFI). */
    @Test
    public void quadroCompletoConsolidaOsArquivosDoBalancete() throws Exception {
        File pasta = ConfiguradorXStreamTest.exportarBalancete(false, false);
        ConsolidadorDetalhes consolidador = new ConsolidadorDetalhes(pasta.getPath(), "BALANCETE-ISOLADO", 7125, 2092, 1);

        BalanceteContabilGeral_ balancete = consolidador.gerarBalanceteContabil();
        assertEquals(2, balancete.getMovimentos().size());
        assertEquals(150.25, balancete.getMovimentos().get(0).getMovimento().getSaldoFinal(), 0.001);
        assertEquals(2, consolidador.gerarDetalheMovimento().getContasCorrentes().size());
    }

    /**
     * Lists the file through the window's own field and button, then confirms it (F6): once it is listed or, given
     * foraDaThread, at once, noting there each change of the list made off the event thread.
     */
    private static Consumer<Window> incluir(File arquivo, String campo, String botao, String modelo, List<String> foraDaThread) {
        return janela -> {
            try {
                DefaultTableModel tabela = JanelasTeste.campo(janela, modelo);
                if (foraDaThread != null) {
                    tabela.addTableModelListener(e -> {
                        if (!SwingUtilities.isEventDispatchThread()) {
                            foraDaThread.add(modelo);
                        }
                    });
                }
                JanelasTeste.<JTextField>campo(janela, campo).setText(arquivo.getPath());
                JanelasTeste.clicar(JanelasTeste.<AbstractButton>campo(janela, botao));
                for (int tentativa = 0; foraDaThread == null && tabela.getRowCount() == 0 && tentativa < 100; tentativa++) {
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            JanelasTeste.clicar(janela, "F6 - Ok");
        };
    }

    /**
     * A consolidated month adds the município's other entity (926, its isolated files as that entity
     * exports them) to the organ's own (925): its corrente documents through ImportacaoSyririaDialog,
     * its balancete through ContabilExportDialog.
     */
    @Test
    public void consolidadoSomaAsContasDeOutraEntidade() throws Exception {
        File pasta = consolidarComEntidade926(false, null);
        String balancete = ConfiguradorXStreamTest.ler(pasta, "_contabil.xml"), correntes = ConfiguradorXStreamTest.ler(pasta, "_corrente.xml");
        assertTrue(balancete, balancete.contains("BALANCETE-CONSOLIDADO-CONTA-CONTABIL") && balancete.contains("<entidade>925</entidade>") && balancete.contains("<entidade>926</entidade>"));
        assertTrue(correntes, correntes.contains(">925<") && correntes.contains(">926<"));
    }

    /**
     * Ok clicked in both windows right after Incluir, while the file may still be read: the file is listed on the event
     * thread and consolidated.
     */
    @Test
    public void okLogoAposIncluirConsolidaOArquivo() throws Exception {
        List<String> foraDaThread = new CopyOnWriteArrayList<>();
        File pasta = consolidarComEntidade926(false, foraDaThread);
        String balancete = ConfiguradorXStreamTest.ler(pasta, "_contabil.xml"), correntes = ConfiguradorXStreamTest.ler(pasta, "_corrente.xml");
        assertEquals("[]", foraDaThread.toString());
        assertTrue(balancete, balancete.contains("<entidade>926</entidade>"));
        assertTrue(correntes, correntes.contains(">926<"));
    }

    /**
     * Consolidated month 1 of organ 925 with entity 926's isolated files (925's own, renamed) added in both windows (as
     * incluir does with foraDaThread); with camara, 926 is also an organ of the database (SYR26) with 925's postings, and
     * the month goes without acerto (which would merge the entries of the same key).
     */
    private static File consolidarComEntidade926(boolean camara, List<String> foraDaThread) throws Exception {
        File outra = ConfiguradorXStreamTest.exportarBalancete(true, false);
        File corrente = null, contabil = null;
        for (File f : outra.listFiles()) {
            Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).replace(">925<", ">926<").getBytes(StandardCharsets.ISO_8859_1));
            corrente = f.getName().endsWith("_corrente.xml") ? f : corrente;
            contabil = f.getName().endsWith("_contabil.xml") ? f : contabil;
        }
        String[][] copias = {{"CONTABIL_ORGAO", "ID_SIAFI, NOME"}, {"CONTABIL_DIARIO", "DATA, ID_APLICACAO, ID_CREDORA, ID_DEVEDORA, ID_EXERCICIO, ID_EXERCICIO_FICHA, ID_FICHA, ID_LANCTO, ID_RECURSO, MES, TIPO, VALOR"},
                {"CONTABIL_FICHA_DESPESA", "ID_APLICACAO, ID_EXERCICIO, ID_FICHA, ID_PROGRAMA, ID_PROJETO, ID_RECURSO, ID_REGDESPESA, ID_REGFUNCAO, ID_UNIDADE"}};
        for (String[] copia : copias) {
            LinhasTeste.executar("delete from " + copia[0] + " where ID_ORGAO = 'SYR26'");
            if (camara) {
                LinhasTeste.executar("insert into " + copia[0] + " (ID_ORGAO, " + copia[1] + ") select 'SYR26', " + copia[1] + " from " + copia[0] + " where ID_ORGAO = 'SYR25'");
            }
        }
        LinhasTeste.executar("update CONTABIL_ORGAO set ID_TRIBUNAL = 926 where ID_ORGAO = 'SYR26'");
        return ConfiguradorXStreamTest.exportarMes(1, TipoBalancete.consolidado, false, camara, false,
                incluir(corrente, "campoCaminho", "botaoIncluir", "modeloTabela", foraDaThread), incluir(contabil, "caminhoField", "incluirButton", "arquivosModel", foraDaThread));
    }

    /** Entity 926 (the Câmara) in the same database: its added files take the place of its postings, not their double. */
    @Test
    public void consolidadoContaUmaVezAEntidadeDosArquivosIncluidos() throws Exception {
        File pasta = consolidarComEntidade926(true, null);
        String balancete = ConfiguradorXStreamTest.ler(pasta, "_contabil.xml"), correntes = ConfiguradorXStreamTest.ler(pasta, "_corrente.xml");
        assertFalse(balancete, balancete.contains("300.5"));
        assertEquals(correntes, correntes.split("<codigoTribunal>925<").length, correntes.split("<codigoTribunal>926<").length);
    }
}
