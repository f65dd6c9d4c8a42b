package syriria.contascontabeis.xml;

public class MovimentoMensal_ {
}
