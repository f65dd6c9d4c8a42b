package syriria.contascorrentes.xml;

public class ReforcoEmpenho_ {
}
