package syriria.contasanuais.balanco.xml;

public class BalancosEntidade_ {
}
