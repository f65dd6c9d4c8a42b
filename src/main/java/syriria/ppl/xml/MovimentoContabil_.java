/*
 * Holds an account's monthly movement. Every balance is stored as a non-negative amount, with its
 * sign carried by a nature of "C" or "D". atribuirValores builds a movement from raw amounts, and
 * acumular sums one movement into another. Both end in definirSaldos, which turns signed totals
 * back into an amount and a nature.
 */
package syriria.ppl.xml;

/**
 * The movement of an account (or conta corrente) in a month: opening balance and its nature
 * (D/C), debits, credits, closing balance and its nature.
 */
public class MovimentoContabil_ {

    private double saldoInicial;
    private String naturezaInicial;
    private double debito;
    private double credito;
    private double saldoFinal;
    private String naturezaFinal;

    /**
     * Fills mov from the amounts before the month (creditoAnterior, debitoAnterior) and in the
     * month (credito, debito). naturezaCredora tells the account's side: its balances are credit
     * minus debit, otherwise debit minus credit; a negative balance takes the other nature.
     * Returns whether any amount is not zero.
     */
    public static boolean atribuirValores(MovimentoContabil_ mov, double creditoAnterior, double debitoAnterior, double credito, double debito, boolean naturezaCredora) {
        // Signed opening balance on the account's own side. For a debit account with
        // debitoAnterior 100 and creditoAnterior 30, it is 70.
        double inicial = naturezaCredora ? creditoAnterior - debitoAnterior : debitoAnterior - creditoAnterior;
        mov.debito = debito;
        mov.credito = credito;
        // The closing balance is the opening balance plus this month's net on the same side.
        // Continuing the example with debito 20 and credito 200: 70 + (20 − 200) = −110, stored as
        // 110 with nature C.
        mov.definirSaldos(inicial, inicial + (naturezaCredora ? credito - debito : debito - credito), naturezaCredora);
        // Only the four inputs are tested, so a movement whose balances cancel out to zero still
        // counts as present when any amount was posted.
        return creditoAnterior != 0 || debitoAnterior != 0 || credito != 0 || debito != 0;
    }

    /** Adds the movement of origem into destino. */
    public static void acumular(MovimentoContabil_ destino, MovimentoContabil_ origem) {
        // The side comes from the target's opening nature, falling back to the source's. If both
        // are null, "C".equals(null) is false and the sum is done on the debit side.
        boolean credora = "C".equals(destino.naturezaInicial != null ? destino.naturezaInicial : origem.naturezaInicial);
        // Each balance is given a sign relative to the chosen side before being added. A target
        // opening balance of 50 D plus a source of 80 C on the debit side gives 50 − 80 = −30,
        // which is stored as 30 C.
        double inicial = destino.saldoAssinado(destino.saldoInicial, destino.naturezaInicial, credora)
                + origem.saldoAssinado(origem.saldoInicial, origem.naturezaInicial, credora);
        double fim = destino.saldoAssinado(destino.saldoFinal, destino.naturezaFinal, credora)
                + origem.saldoAssinado(origem.saldoFinal, origem.naturezaFinal, credora);
        // Debits and credits are plain totals with no nature, so they are added directly.
        destino.debito += origem.debito;
        destino.credito += origem.credito;
        destino.definirSaldos(inicial, fim, credora);
    }

    private double saldoAssinado(double valor, String natureza, boolean credora) {
        // A null nature counts as being on the chosen side, so an amount that was never given a
        // nature adds positively.
        return natureza == null || natureza.equals(credora ? "C" : "D") ? valor : -valor;
    }

    /**
     * Shared by both builders: a negative signed value flips to the opposite nature and is stored
     * as its absolute value. Zero keeps the account's own side.
     */
    private void definirSaldos(double inicial, double fim, boolean credora) {
        String lado = credora ? "C" : "D", outro = credora ? "D" : "C";
        saldoInicial = Math.abs(inicial);
        naturezaInicial = inicial < 0 ? outro : lado;
        saldoFinal = Math.abs(fim);
        naturezaFinal = fim < 0 ? outro : lado;
    }

    public double getSaldoInicial() {
        return saldoInicial;
    }

    public void setSaldoInicial(double saldoInicial) {
        this.saldoInicial = saldoInicial;
    }

    public String getNaturezaInicial() {
        return naturezaInicial;
    }

    public void setNaturezaInicial(String naturezaInicial) {
        this.naturezaInicial = naturezaInicial;
    }

    public double getDebito() {
        return debito;
    }

    public void setDebito(double debito) {
        this.debito = debito;
    }

    public double getCredito() {
        return credito;
    }

    public void setCredito(double credito) {
        this.credito = credito;
    }

    public double getSaldoFinal() {
        return saldoFinal;
    }

    public void setSaldoFinal(double saldoFinal) {
        this.saldoFinal = saldoFinal;
    }

    public String getNaturezaFinal() {
        return naturezaFinal;
    }

    public void setNaturezaFinal(String naturezaFinal) {
        this.naturezaFinal = naturezaFinal;
    }
}
