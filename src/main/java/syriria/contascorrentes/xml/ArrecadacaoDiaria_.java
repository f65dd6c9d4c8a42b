package syriria.contascorrentes.xml;

public class ArrecadacaoDiaria_ {
}
