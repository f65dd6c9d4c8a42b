package syriria.contascorrentes.xml;

public class CancelamentoRP_ {
}
