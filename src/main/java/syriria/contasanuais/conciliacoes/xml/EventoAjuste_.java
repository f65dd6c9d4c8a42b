package syriria.contasanuais.conciliacoes.xml;

public class EventoAjuste_ {
}
