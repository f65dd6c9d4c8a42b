package syriria.contascorrentes.xml;

public class RecebimentoConvenios_ {
}
