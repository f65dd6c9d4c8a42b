package syriria.contasanuais.conciliacoes.xml;

/**
 * Debit in the bank statement not in the books.
 */
public class ValoresDebBancoNaoContab_ extends EventoAjuste_ {
}
