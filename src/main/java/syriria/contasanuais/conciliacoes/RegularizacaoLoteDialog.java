package syriria.contasanuais.conciliacoes;

public class RegularizacaoLoteDialog {
}
