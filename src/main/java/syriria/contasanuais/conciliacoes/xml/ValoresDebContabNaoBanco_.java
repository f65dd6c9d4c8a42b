package syriria.contasanuais.conciliacoes.xml;

public class ValoresDebContabNaoBanco_ {
}
