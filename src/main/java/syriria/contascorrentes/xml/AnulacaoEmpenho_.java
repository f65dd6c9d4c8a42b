package syriria.contascorrentes.xml;

public class AnulacaoEmpenho_ {
}
