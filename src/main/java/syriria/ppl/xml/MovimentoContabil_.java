package syriria.ppl.xml;

public class MovimentoContabil_ {
}
