/*
 * Tests SyririaCorrecaoGerador's correction of a later month from an earlier one, and its choice
 * of which accounts to total. balancete and corrente write a one-account document for account
 * 631910000 to a temp file, deleted on exit, using the same savers as the application. The
 * correction writes a ".corrigido.xml" copy next to each later-month input. The test reads these
 * back with XStream configured the same way as the savers.
 */
package syriria.acerto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import syriria.contascontabeis.SyririaContasXmlConfig;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.xml.CancelamentoRP_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SyririaCorrecaoGeradorTest {

    /**
     * The amounts passed are an opening balance and a debit. They go in as the second and fourth
     * values of atribuirValores, with no credit.
     */
    private static String balancete(double saldoAnterior, double debito) throws Exception {
        BalanceteContabilGeral_ b = new BalanceteContabilGeral_(2091, "A");
        MovimentoMensal_ m = new MovimentoMensal_();
        m.setCodigoContabil(new CodigoContabil_("631910000", 917));
        MovimentoContabil_.atribuirValores(m.getMovimento(), 0, saldoAnterior, 0, debito, false);
        b.getMovimentos().add(m);
        File f = File.createTempFile("contabil", ".xml");
        f.deleteOnExit();
        SyririaContasXmlConfig.salvar(b, f.getPath(), null);
        return f.getPath();
    }

    private static String corrente(double saldoAnterior, double debito) throws Exception {
        DetalheMovimentoMensal_ d = new DetalheMovimentoMensal_(2091, "A");
        CancelamentoRP_ cc = new CancelamentoRP_();
        cc.setContaContabil("631910000");
        MovimentoContabil_.atribuirValores(cc.getMovimento(), 0, saldoAnterior, 0, debito, false);
        d.getContasCorrentes().add(cc);
        File f = File.createTempFile("corrente", ".xml");
        f.deleteOnExit();
        ConfiguradorXStream.salvar(d, f.getPath(), null, false);
        return f.getPath();
    }

    @Test
    public void mes14AbreComOSaldoFinalDoMes13() throws Exception {
        // b14 and c14 stand as month 14: opening 10, debit 5.
        String b14 = balancete(10, 5), c14 = corrente(10, 5);
        // Argument order is month 13 balancete, month 14 balancete, month 13 corrente, month 14
        // corrente. Month 13 opens at 100 and takes 20 of debit, so it closes at 120.
        new SyririaCorrecaoGerador().gerarCorrecao(balancete(100, 20), b14, corrente(100, 20), c14);

        XStream x = new XStream();
        SyririaContasXmlConfig.configurar(x, null, 0);
        // The corrected month 14 is read from its own path plus ".corrigido.xml".
        MovimentoContabil_ m = ((BalanceteContabilGeral_) x.fromXML(new File(b14 + ".corrigido.xml"))).getMovimentos().get(0).getMovimento();
        // Month 14 must open at month 13's 120 instead of its own 10. It then closes at 120 + 5 =
        // 125.
        assertEquals(120, m.getSaldoInicial(), 0.001);
        assertEquals(125, m.getSaldoFinal(), 0.001);
        // A new XStream configured for contas correntes, since the balancete configuration reads
        // the other document type.
        x = new XStream();
        ConfiguradorXStream.configurar(x, null, 0);
        m = ((DetalheMovimentoMensal_) x.fromXML(new File(c14 + ".corrigido.xml"))).getContasCorrentes().get(0).getMovimento();
        assertEquals(120, m.getSaldoInicial(), 0.001);
    }

    @Test
    public void totalizaSoContasAnaliticas() {
        Map<CodigoContabil_, Object> contas = new HashMap<>();
        contas.put(new CodigoContabil_("631910000", 1), null);
        contas.put(new CodigoContabil_("631910100", 1), null);
        // With both codes present, 631910000 must not be totalled and 631910100 must be.
        assertFalse(SyririaCorrecaoGerador.deveTotalizar("631910000", contas));
        assertTrue(SyririaCorrecaoGerador.deveTotalizar("631910100", contas));
    }
}
