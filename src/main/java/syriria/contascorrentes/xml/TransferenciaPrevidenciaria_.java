package syriria.contascorrentes.xml;

public class TransferenciaPrevidenciaria_ {
}
