package syriria.contasanuais.conciliacoes.xml;

/**
 * Credit in the books not in the bank statement.
 */
public class ValoresCredContabNaoBanco_ extends EventoAjuste_ {
}
