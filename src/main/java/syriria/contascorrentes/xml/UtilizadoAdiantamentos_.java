package syriria.contascorrentes.xml;

public class UtilizadoAdiantamentos_ {
}
