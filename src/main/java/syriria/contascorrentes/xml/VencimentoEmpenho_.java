package syriria.contascorrentes.xml;

public class VencimentoEmpenho_ {
}
