/*
 * Reads the month-13 and month-14 documents, indexes the month-13 closing movements by account
 * code or conta corrente key, and reopens each month-14 movement with the matching closing balance
 * through abrirCom. The accounting pair is handled and saved first, then the conta corrente pair
 * with its own XStream configuration, so a failure in the second leaves the first corrected file
 * already written. deveTotalizar is a separate check over a map keyed by CodigoContabil_.
 */
package syriria.acerto;

import syriria.contascontabeis.SyririaContasXmlConfig;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Corrects the closing documents: the month-14 balancetes (contábil and corrente) must open with
 * the balances the month-13 ones close with. gerarCorrecao writes each corrected month-14 file
 * beside the original, as "<file>.corrigido.xml".
 */
public class SyririaCorrecaoGerador {

    /**
     * Whether an account counts in the totals of a balancete: only analytic accounts do, that is
     * accounts with no other account of the balancete under them (a code under 631910000 starts
     * with 63191 and differs from it).
     */
    public static boolean deveTotalizar(String conta, Map movimentos) {
        // Trailing zeros are stripped to form the prefix: 112000000 gives 112, so with 112100000
        // in the map 112000000 is not totalized. An all-zero code gives an empty prefix that every
        // other code matches.
        String prefixo = conta.replaceAll("0+$", "");
        for (Object chave : movimentos.keySet()) {
            // Keys must be CodigoContabil_; a key of another type throws ClassCastException.
            String outra = ((CodigoContabil_) chave).getConta();
            if (!outra.equals(conta) && outra.startsWith(prefixo)) {
                return false;
            }
        }
        return true;
    }

    public void gerarCorrecao(String balancete13, String balancete14, String corrente13, String corrente14) throws IOException {
        XStream contabil = new XStream();
        SyririaContasXmlConfig.configurar(contabil, null, 0);
        // Each file is read whole and cast; a file holding another document type fails with
        // ClassCastException.
        BalanceteContabilGeral_ b13 = (BalanceteContabilGeral_) ler(contabil, balancete13);
        BalanceteContabilGeral_ b14 = (BalanceteContabilGeral_) ler(contabil, balancete14);
        Map<CodigoContabil_, MovimentoContabil_> fechamento = new HashMap<>();
        for (MovimentoMensal_ m : b13.getMovimentos()) {
            fechamento.put(m.getCodigoContabil(), m.getMovimento());
        }
        for (MovimentoMensal_ m : b14.getMovimentos()) {
            // An account absent from month 13 gets a null closing movement and opens at zero.
            abrirCom(m.getMovimento(), fechamento.get(m.getCodigoContabil()));
        }
        // The original month-14 file is not rewritten; the suffix is appended to the full name,
        // extension included.
        SyririaContasXmlConfig.salvar(b14, balancete14 + ".corrigido.xml", null);

        XStream corrente = new XStream();
        ConfiguradorXStream.configurar(corrente, null, 0);
        DetalheMovimentoMensal_ c13 = (DetalheMovimentoMensal_) ler(corrente, corrente13);
        DetalheMovimentoMensal_ c14 = (DetalheMovimentoMensal_) ler(corrente, corrente14);
        Map<String, MovimentoContabil_> fechamentoCorrente = new HashMap<>();
        for (ContaCorrente cc : c13.getContasCorrentes()) {
            fechamentoCorrente.put(cc.getChave(), cc.getMovimento());
        }
        for (ContaCorrente cc : c14.getContasCorrentes()) {
            abrirCom(cc.getMovimento(), fechamentoCorrente.get(cc.getChave()));
        }
        ConfiguradorXStream.salvar(c14, corrente14 + ".corrigido.xml", null, false);
    }

    private static Object ler(XStream xstream, String arquivo) throws IOException {
        try (InputStream in = new FileInputStream(arquivo)) {
            return xstream.fromXML(in);
        }
    }

    /** Opens mov with the closing balance of the previous period (none: zero) and recomputes its closing balance. */
    private static void abrirCom(MovimentoContabil_ mov, MovimentoContabil_ anterior) {
        // The nature comes from the previous closing when there is one, otherwise from the
        // movement's own opening nature. The balance goes to the first value argument when that
        // nature is credit and to the second otherwise: a previous closing of 250 C gives 250 and
        // 0, while 250 D gives 0 and 250. The movement's own credit and debit are passed on
        // unchanged.
        double saldo = anterior == null ? 0 : anterior.getSaldoFinal();
        boolean credora = anterior != null ? "C".equals(anterior.getNaturezaFinal()) : "C".equals(mov.getNaturezaInicial());
        MovimentoContabil_.atribuirValores(mov, credora ? saldo : 0, credora ? 0 : saldo, mov.getCredito(), mov.getDebito(), credora);
    }
}
