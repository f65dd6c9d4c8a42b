package syriria.contascontabeis.xml;

public class BalanceteContabilGeral_ {
}
