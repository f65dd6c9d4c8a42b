package syriria.contascorrentes.xml;

public class LiquidacaoEmpenho_ {
}
