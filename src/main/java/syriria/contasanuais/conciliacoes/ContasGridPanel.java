package syriria.contasanuais.conciliacoes;

public class ContasGridPanel {
}
