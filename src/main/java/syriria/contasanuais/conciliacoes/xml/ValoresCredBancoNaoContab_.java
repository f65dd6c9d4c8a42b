package syriria.contasanuais.conciliacoes.xml;

public class ValoresCredBancoNaoContab_ {
}
