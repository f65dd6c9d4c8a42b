package syriria.contasanuais.conciliacoes.xml;

public class ValoresCredContabNaoBanco_ {
}
