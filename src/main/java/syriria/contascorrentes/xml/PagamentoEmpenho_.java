package syriria.contascorrentes.xml;

public class PagamentoEmpenho_ {
}
