package syriria.contascorrentes.xml;

public class EmissaoEmpenho_ {
}
