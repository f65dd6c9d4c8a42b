package syriria.contasanuais.conciliacoes.xml;

public class Conciliacao_ {
}
