package syriria.contasanuais.conciliacoes.xml;

/**
 * Debit in the books not in the bank statement.
 */
public class ValoresDebContabNaoBanco_ extends EventoAjuste_ {
}
