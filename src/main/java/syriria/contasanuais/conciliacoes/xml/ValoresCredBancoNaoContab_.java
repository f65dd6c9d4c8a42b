package syriria.contasanuais.conciliacoes.xml;

/**
 * Credit in the bank statement not in the books.
 */
public class ValoresCredBancoNaoContab_ extends EventoAjuste_ {
}
