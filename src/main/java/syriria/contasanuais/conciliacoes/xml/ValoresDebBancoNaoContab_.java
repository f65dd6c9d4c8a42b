package syriria.contasanuais.conciliacoes.xml;

public class ValoresDebBancoNaoContab_ {
}
