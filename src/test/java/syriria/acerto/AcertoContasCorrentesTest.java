/*
 * Checks that AcertoContasCorrentes builds a correction that keeps the opening balance already
 * sent while reaching the current closing balance. Two one-item lists, the sent one and the
 * current one, hold the same account and commitment number. calcularAcerto returns the correcting
 * items.
 */
package syriria.acerto;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import syriria.TipoBalancete;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.xml.CancelamentoRP_;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;
import testsupport.BancoTeste;

public class AcertoContasCorrentesTest {

    /**
     * Both items share account 631910000 and commitment 4711, so only their movement differs.
     */
    private static CancelamentoRP_ item(double saldoInicial, double credito) {
        CancelamentoRP_ cc = new CancelamentoRP_();
        cc.setContaContabil("631910000");
        cc.getEmpenho().setNumero(4711);
        MovimentoContabil_.atribuirValores(cc.getMovimento(), saldoInicial, 0, credito, 0, true);
        return cc;
    }

    /** Sent: opening 100 C. Now: opening 90 C, credit 30, closing 120 C. The item keeps the sent opening and reaches the current closing. */
    @Test
    public void acertoMantemOSaldoInicialEnviadoEOSaldoFinalAtual() {
        new ConfiguradorXStream(BancoTeste.acesso(), TipoBalancete.isolado, "A");
        List<ContaCorrente> enviadas = new ArrayList<ContaCorrente>(Collections.singletonList(item(100, 0)));
        List<ContaCorrente> atuais = new ArrayList<ContaCorrente>(Collections.singletonList(item(90, 30)));
        AcertoContasCorrentes acerto = new AcertoContasCorrentes(BancoTeste.acesso(), enviadas, atuais, new HashMap<>(), new ArrayList<>(),
                "BALANCETE-ISOLADO-CONTA-CORRENTE", null, 2, 2091, false);

        // Trace: an opening of 100, a credit of 30 and a debit of 10 close at 100 + 30 − 10 = 120
        // C. The debit of 10 is the 100 − 90 gap between the sent and the current openings.
        List<ContaCorrente> correcao = acerto.calcularAcerto();

        assertEquals(1, correcao.size());
        MovimentoContabil_ m = correcao.get(0).getMovimento();
        assertEquals(100, m.getSaldoInicial(), 0.001);
        assertEquals(30, m.getCredito(), 0.001);
        assertEquals(10, m.getDebito(), 0.001);
        assertEquals(120, m.getSaldoFinal(), 0.001);
    }
}
