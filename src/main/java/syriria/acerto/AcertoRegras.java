/*
 * Corrects a month's accounting movements by applying rules one after another. The constructor
 * indexes the movements already sent by account code and copies the current list. aplicarRegra
 * records each rule and applies it to that copy, and acertarMovimentos replays the recorded rules,
 * in the same order, on any other list. Both paths share aplicar, which walks a list from the end
 * and asks the static set getters below which accounts each rule touches.
 */
package syriria.acerto;

import syriria.Log;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import componente.Acesso;

import contabil.Gravidade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acerto (correction) of the accounting balancete before it is sent again: the rules given by the
 * export are applied, in the order given, to the month's movements; getContas is the corrected
 * list and acertarMovimentos applies the same rules to another list of movements.
 *
 * The account sets (accounts blocked for debit or credit from January to December, accounts closed
 * in months 11, 13 and 14, accounts of earlier exercises) are EMPTY: neither the code, its
 * comments, the code sets nor the schema say which accounts they are, so no account is blocked or
 * closed by them. The rules are those AcertoContasCorrentes applies with the same sets:
 * REGRA_ENCERRAMENTO drops zeroed movements of closed accounts and leaves the month-14 closing
 * accounts with their opening position only; REGRA_BLOQUEADAS keeps the sent movement of blocked
 * accounts (months 1 to 12).
 */
public class AcertoRegras {

    /**
     * Rule codes taken by aplicarRegra; any other value is still recorded but passes through
     * aplicar without changing any movement.
     */
    public static final int REGRA_ENCERRAMENTO = 1;
    public static final int REGRA_BLOQUEADAS = 2;

    /**
     * Movements already sent, keyed by account code; when the sent list holds a code twice, the
     * later movement replaces the earlier one in this map.
     */
    private final Map<CodigoContabil_, MovimentoMensal_> enviados = new HashMap<CodigoContabil_, MovimentoMensal_>();
    /**
     * A copy of the current list, so removals and replacements never touch the caller's list; the
     * movement objects inside are the same ones, so the month-14 reset does change them.
     */
    private final ArrayList<MovimentoMensal_> contas;
    private final String tipoDocumento;
    private final Log logger;
    private final int mes, exercicio;
    /**
     * Rules in the order aplicarRegra received them, duplicates included; acertarMovimentos
     * replays exactly this sequence.
     */
    private final List<Integer> aplicadas = new ArrayList<Integer>();

    public AcertoRegras(Acesso acesso, List<MovimentoMensal_> enviados, List<MovimentoMensal_> atuais, String tipoDocumento, Log logger, int mes, int exercicio) {
        for (MovimentoMensal_ m : enviados) {
            this.enviados.put(m.getCodigoContabil(), m);
        }
        this.contas = new ArrayList<MovimentoMensal_>(atuais);
        this.tipoDocumento = tipoDocumento;
        this.logger = logger;
        this.mes = mes;
        this.exercicio = exercicio;
    }

    /** Applies the rule to the corrected list and keeps it for acertarMovimentos. */
    public void aplicarRegra(int regra) {
        // The rule is recorded before it runs, so the replay list matches the calls made even if
        // the rule itself throws.
        aplicadas.add(regra);
        aplicar(regra, contas);
    }

    /** The corrected movements, after the rules applied so far. */
    public ArrayList<MovimentoMensal_> getContas() {
        return contas;
    }

    /** Applies the rules applied so far, in the same order, to movimentos. */
    public void acertarMovimentos(List<MovimentoMensal_> movimentos, int exercicio, String versao) {
        // Each rule runs over the whole list before the next one starts, as it did for the
        // corrected list.
        for (int regra : aplicadas) {
            aplicar(regra, movimentos);
        }
    }

    private void aplicar(int regra, List<MovimentoMensal_> movimentos) {
        // Walking from the end lets remove(i) drop an element without skipping one, since only
        // positions already visited shift down.
        for (int i = movimentos.size() - 1; i >= 0; i--) {
            MovimentoMensal_ m = movimentos.get(i);
            String conta = m.getCodigoContabil().getConta();
            if (regra == REGRA_ENCERRAMENTO) {
                // Month-14 reset: closing takes the opening value and nature, and credit and debit
                // go to zero; for example, opening 500 with debit 200 and credit 50 ends as
                // closing 500 with both zero.
                if (tipoDocumento.indexOf("ENCERRAMENTO-14") != -1 && isContaEncerramento14(conta)) {
                    m.getMovimento().setSaldoFinal(m.getMovimento().getSaldoInicial());
                    m.getMovimento().setNaturezaFinal(m.getMovimento().getNaturezaInicial());
                    m.getMovimento().setCredito(0d);
                    m.getMovimento().setDebito(0d);
                }
                // The account counts as closed in three cases: through the month-11 set while mes
                // is at most 11, through the month-13 set only in ENCERRAMENTO-13 documents, and
                // through the earlier-exercise set in every month but January.
                boolean encerrada = (mes <= 11 && getContasEncerramento11().contains(conta))
                        || (tipoDocumento.indexOf("ENCERRAMENTO-13") != -1 && getContasEncerramento13(exercicio).contains(conta))
                        || (mes != 1 && getContasExercicioAnterior(exercicio).contains(conta));
                // Only a zeroed movement of a closed account is removed; one with any balance or
                // movement stays. A month-14 account reset above with opening 0 becomes zeroed
                // here and is dropped as well.
                if (encerrada && zerado(m)) {
                    movimentos.remove(i);
                }
            } else if (regra == REGRA_BLOQUEADAS && mes <= 12
                    && (getContasBloqueadasDebito().contains(conta) || getContasBloqueadasCredito().contains(conta))) {
                // The sent movement replaces the current one only when one was sent under the same
                // code and it is not the very same object; a blocked account never sent keeps its
                // current movement.
                MovimentoMensal_ enviado = enviados.get(m.getCodigoContabil());
                if (enviado != null && enviado != m) {
                    // The result of copiar goes into the list rather than the sent object itself,
                    // which stays in enviados for the next list replayed by acertarMovimentos.
                    movimentos.set(i, enviado.copiar());
                    // A null logger only skips the warning; the replacement still happens.
                    if (logger != null) {
                        logger.adicionarLinhaLog("Contas contábeis", "Conta bloqueada mantida como enviada (acerto)", conta, Gravidade.Atencao);
                    }
                }
            }
        }
    }

    /**
     * Exact comparison with zero on all four values; any residue, such as a debit of 0.001, keeps
     * the movement.
     */
    private static boolean zerado(MovimentoMensal_ m) {
        return m.getMovimento().getSaldoInicial() == 0d && m.getMovimento().getSaldoFinal() == 0d
                && m.getMovimento().getCredito() == 0d && m.getMovimento().getDebito() == 0d;
    }

    /** Accounts that take no debit from January to December (none known: empty). */
    public static Set<String> getContasBloqueadasDebito() {
        return Collections.emptySet();
    }

    /** Accounts that take no credit from January to December (none known: empty). */
    public static Set<String> getContasBloqueadasCredito() {
        return Collections.emptySet();
    }

    /** Accounts closed up to month 11 (none known: empty). */
    public static Set<String> getContasEncerramento11() {
        return Collections.emptySet();
    }

    /** Accounts closed in month 13 of the exercise (none known: empty). */
    public static Set<String> getContasEncerramento13(int exercicio) {
        return Collections.emptySet();
    }

    /** Accounts of earlier exercises, removed in every month but January (none known: empty). */
    public static Set<String> getContasExercicioAnterior(int exercicio) {
        return Collections.emptySet();
    }

    /** Whether the account is closed in month 14 (none known: false). */
    public static boolean isContaEncerramento14(String conta) {
        return false;
    }
}
