package syriria.acerto;

import static org.junit.Assert.assertEquals;

import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascorrentes.ConfiguradorXStreamTest;
import syriria.contascorrentes.xml.CancelamentoRP_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import java.io.File;

import org.junit.Test;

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
}
